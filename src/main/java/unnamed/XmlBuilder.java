/*
 * Builds each outgoing request as an XML string with one shared xmlpull serializer, tagging it
 * with Utils.sessionId as tid. The constructor must run first: it creates the static serializer
 * every gen method uses, and until then serializer is null. Each gen method points the serializer
 * at a fresh ByteArrayOutputStream, writes one element with its attributes and children, ends the
 * document and returns the bytes as a string. Since the serializer is shared, one call must finish
 * before another begins.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlBuilder {
    public static XmlSerializer serializer;
    public static XmlPullParserFactory parserFactory;
    public static ByteArrayOutputStream outputStream;
    
    /**
     * Exceptions are swallowed, so a failed factory lookup leaves serializer as it was.
     */
    public XmlBuilder() {
        try{
            parserFactory = XmlPullParserFactory.newInstance(System.getProperty("org.xmlpull.v1.XmlPullParserFactory"),null);
            serializer = parserFactory.newSerializer();
        }        
        catch(Exception e){
        }
    }
    
    /**
     * Writes a reg element carrying tid, with pin and mob child elements in that order.
     */
    public static String genRegReq(String strpin,String strMobileNumber) throws Exception{
            // Stored in the static field, which keeps the stream of the last genRegReq,
            // genLoginGYM or genPollRequest call.
            outputStream = new ByteArrayOutputStream();
            serializer.setOutput(outputStream, null);
            serializer.startDocument(null, null);
            serializer.startTag("", "reg");
            serializer.attribute("", "tid", Utils.sessionId);
            serializer.startTag("", "pin");
            serializer.text(strpin);
            serializer.endTag("", "pin");
            serializer.startTag("", "mob");
            serializer.text(strMobileNumber);
            serializer.endTag("", "mob");
            serializer.endTag("", "reg");
            serializer.endDocument();
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            return outputStream.toString();
    }
    
    /**
     * Writes a log element of type login with tid and pin as attributes and name, pwd and services
     * as child text elements.
     */
    public static String genLoginGYM(String strname,String strpassword,String strpin,String strServices) throws Exception{
        outputStream = new ByteArrayOutputStream();
        serializer.setOutput(outputStream, null);
        serializer.startDocument(null, null);
        serializer.startTag("","log");
        serializer.attribute("","tid",Utils.sessionId);
        serializer.attribute("","type","login");
        serializer.attribute("","pin",strpin);
        
        serializer.startTag("","name");
        serializer.text(strname);
        serializer.endTag("","name");
        serializer.startTag("","pwd");
        serializer.text(strpassword);
        serializer.endTag("","pwd");
        serializer.startTag("","services");
        serializer.text(strServices);
        serializer.endTag("","services");
        
        serializer.endTag("","log");
        serializer.endDocument();
        return outputStream.toString();
    }
    
    /**
     * Writes an im element with to and from attributes and the message in a body child.
     */
    public static String genIMGYM(String strtoMailId,String strFromMailId,String strbody) throws Exception{
        // A local stream shadows the static field, so outputStream is not updated by this method.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        serializer.setOutput(outputStream, null);
        serializer.startDocument(null, null);
        serializer.startTag("","im");
        serializer.attribute("","tid",Utils.sessionId);
        serializer.attribute("","to",strtoMailId);
        serializer.attribute("","from",strFromMailId);
        serializer.startTag("","body");
        serializer.text(strbody);
        serializer.endTag("","body");
        serializer.endTag("","im");
        serializer.endDocument();
        return outputStream.toString();
    }
    
    /**
     * Writes a poll element with tid and a pin child.
     */
    public static String genPollRequest(String strpin) throws Exception{
        outputStream = new ByteArrayOutputStream();
        serializer.setOutput(outputStream, null);
        serializer.startDocument(null, null);
        serializer.startTag("","poll");
        serializer.attribute("","tid",Utils.sessionId);        
        serializer.startTag("","pin");
        serializer.text(strpin);
        serializer.endTag("","pin");
        serializer.endTag("","poll");
        serializer.endDocument();
        return outputStream.toString();
    }
    
    /**
     * Writes a pres element of type validity whose pin child carries strxx.
     */
    public static String genValidityCheck(String strxx) throws Exception{
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        serializer.setOutput(outputStream, null);
        serializer.startDocument(null, null);
        serializer.startTag("","pres");
        serializer.attribute("","type","validity");
        serializer.attribute("","tid",Utils.sessionId);        
        serializer.startTag("","pin");
        serializer.text(strxx);
        serializer.endTag("","pin");
        serializer.endTag("","pres");
        serializer.endDocument();
        return outputStream.toString();
    }
    
    /**
     * Writes a pres element of type subscribe with to and from; apart from the type value, the
     * empty text call is its only difference from genUnsubscribeGYM.
     */
    public static String genSubscribeGYM(String strFromId,String strToId) throws Exception{
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        serializer.setOutput(outputStream, null);
        serializer.startDocument(null, null);
        serializer.startTag("","pres");
        serializer.attribute("","tid",Utils.sessionId);
        serializer.attribute("","type","subscribe");
        serializer.attribute("","to",strToId);
        serializer.attribute("","from",strFromId);
        serializer.text("");
        serializer.endTag("","pres");
        serializer.endDocument();
        return outputStream.toString();
    }
    
    /**
     * Writes the same attributes as genSubscribeGYM with type unsubscribe and no content.
     */
    public static String genUnsubscribeGYM(String strFromId,String strToId) throws Exception{
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        serializer.setOutput(outputStream, null);
        serializer.startDocument(null, null);
        serializer.startTag("","pres");
        serializer.attribute("","tid",Utils.sessionId);
        serializer.attribute("","type","unsubscribe");
        serializer.attribute("","to",strToId);
        serializer.attribute("","from",strFromId);
        serializer.endTag("","pres");
        serializer.endDocument();
        return outputStream.toString();
    }
    
    /**
     * Writes a pres element with no type attribute, carrying show and status as child elements.
     */
    public static String genUpdatePresenceGYM(String strFrom,String strShow,String strStatus) throws Exception{
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        serializer.setOutput(outputStream, null);
        serializer.startDocument(null, null);
        serializer.startTag("","pres");
        serializer.attribute("","tid",Utils.sessionId);
        serializer.attribute("","from",strFrom);
        serializer.startTag("","show");
        serializer.text(strShow);
        serializer.endTag("","show");
        serializer.startTag("","status");
        serializer.text(strStatus);
        serializer.endTag("","status");
        serializer.endTag("","pres");
        serializer.endDocument();
        return outputStream.toString();
    }
    
    /**
     * Writes a log element of type logout, naming the user in from.
     */
    public static String genLogoutGYM(String strUname) throws Exception{
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        serializer.setOutput(outputStream, null);
        serializer.startDocument(null, null);
        serializer.startTag("","log");
        serializer.attribute("","type","logout");
        serializer.attribute("","tid",Utils.sessionId);
        serializer.attribute("","from",strUname);
        serializer.endTag("","log");
        serializer.endDocument();
        return outputStream.toString();
    }
}
