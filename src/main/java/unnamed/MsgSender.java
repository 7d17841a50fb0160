/*
 * Writes outgoing request text for both transports. send writes to a stream the caller supplies,
 * and sendHttp writes to the shared GlobalVars.httpConn, first opening a connection when that
 * field is null. Both methods are synchronized, so writes through one sender do not interleave.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class MsgSender
{    
    public MsgSender()
    {}
    
    /**
     * A socket connection is opened when GlobalVars.socketConn is null, but the bytes go to
     * dataOut; a null dataOut writes nothing, and write errors are dropped.
     */
    public synchronized void send(String data,OutputStream dataOut)
    {
        byte [] dataBytes = null;
        // getBytes() uses the platform default encoding.
        dataBytes = data.getBytes();
        if(GlobalVars.socketConn == null)
        {
            GlobalVars.socketConn = ConnectionSock.connect();
        }
        try
        {
            if(dataOut != null)
            {
                dataOut.write(dataBytes,0,dataBytes.length);
                dataOut.flush();
            }
        }
        catch (IOException ex)
        {
        }
    }
    
    /**
     * Exceptions propagate to the caller. The output stream stays in GlobalVars.dataOutput rather
     * than being closed here.
     */
    public synchronized void sendHttp(String data)throws Exception
    {        
        byte [] dataBytes = null;
        dataBytes = data.getBytes();
        if(GlobalVars.httpConn == null)
        {
            GlobalVars.httpConn = ConnectionSock.connectHttp();
        }
        // Content-Length is the number of bytes written, not characters
        GlobalVars.httpConn.setRequestProperty("Content-Length", String.valueOf(dataBytes.length));
        GlobalVars.dataOutput = GlobalVars.httpConn.openDataOutputStream();
        GlobalVars.dataOutput.write(dataBytes,0,dataBytes.length);
        GlobalVars.dataOutput.flush();
        Runtime.getRuntime().gc();
        System.gc(); 
    }
}
