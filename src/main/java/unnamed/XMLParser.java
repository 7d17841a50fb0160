/*
 * Reads a single attribute out of an XML reply string with the kXML pull parser, parsing the whole
 * string afresh on each call. Both methods catch every exception and return the value held so far,
 * so callers get an empty string rather than an exception when the tag or attribute is absent or
 * the text cannot be parsed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml.Attribute;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

public class XMLParser {
    
    public XMLParser() {
    }
    
    /**
     * Returns the code attribute of the first log or reg start tag, or the empty string if the
     * document ends first or the lookup throws.
     */
    public static String getErrorCode(String strXMl) {
        ByteArrayInputStream byteArray = null;
        InputStreamReader inputStream = null;
        XmlParser xmlParser = null;
        ParseEvent pEvent = null;
        Attribute attrib = null;
        String errorCode = "";
        try {
            byte[] bytes = strXMl.getBytes();
            byteArray = new ByteArrayInputStream(bytes);
            inputStream = new InputStreamReader(byteArray);
            xmlParser = new XmlParser ( inputStream);        
            while(true){
                pEvent =xmlParser.read();
                // the end of the document, with no log or reg tag
                if(pEvent.getType() == ParseEvent.END_DOCUMENT){
                    return errorCode;
                }
                if(pEvent.getType() == ParseEvent.START_TAG){
                    if(pEvent.getName().equals("log") || pEvent.getName().equals("reg")){
                        break;
                    }
                }
            }
            attrib = pEvent.getAttribute("code");
            errorCode  = attrib.getValue();
        }
        catch(Exception e){
            return errorCode;
        }        
        return errorCode;
    }
    
    /**
     * Returns the value of the first attribute of the first requiredTag start tag whose printed
     * form starts with AttributeName, so the name is matched as a prefix; the search ends at the
     * first end tag of any element.
     */
    public static String getAttributeValue(String strXMl,String requiredTag, String AttributeName) {
        ByteArrayInputStream byteArray = null;
        InputStreamReader inputStream = null;
        XmlParser xmlParser = null;
        ParseEvent pEvent = null;
        Vector vecAttributes = new Vector();
        String value
                     ,attribVal = new String();
        String Actualvalue;
        try {
            byte[] bytes = strXMl.getBytes();
            byteArray    = new ByteArrayInputStream(bytes);
            inputStream  = new InputStreamReader(byteArray);
            xmlParser    = new XmlParser ( inputStream);        
        
            while(true){
				
                pEvent        = xmlParser.read();
                if(pEvent.getType() == ParseEvent.START_TAG){
                    if(pEvent.getName().equals(requiredTag)){
						
                        vecAttributes = pEvent.getAttributes();
						
                        for (int nNodeCount = 0; nNodeCount < vecAttributes.size() ; nNodeCount++){
							
                            value = vecAttributes.elementAt(nNodeCount).toString();
                            if(value.startsWith(AttributeName)) {
								
                                // the attribute prints as name="value"
                                attribVal = value.substring(value.indexOf("=")+2);
								
                                 // E.g. for code="200" the step above leaves 200 plus the closing
                                 // quote, which this cuts off to give 200.
                                 Actualvalue = attribVal.substring(0,attribVal.length()-1);
								
								return Actualvalue;
								
                            }
                        }
                    }
                }
                if(pEvent.getType() == ParseEvent.END_TAG){
                    break;
                }
            }
			
        }
        catch(Exception e){
            return attribVal;
        }
        return attribVal;
    }
}
