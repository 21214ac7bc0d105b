/*
 * Performs a check-in with the license server and keeps the session id it returns. execute drives
 * the chain: sendCheckIn posts the version and user name to /check_in and returns the raw reply,
 * readSid unpacks it as gzip and extracts the sid, and the result is stored in SidStore. An empty
 * reply or a null sid raises SidException before anything is stored.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class CheckInRequest extends ServerRequest
{
  @Override
  public void execute() throws IOException, SidException
  {
    byte[] response = sendCheckIn();

    if (response == null || response.length == 0)
      throw new SidException("Got empty array from server on checkIn");
    
    String sid = readSid(response);
    if (sid == null)
      throw new SidException("Null sid");
    
    SidStore.get().store(sid);
  }


  private byte[] sendCheckIn() throws IOException
  {
    HttpURLConnection connection = ServerConnector.open("/check_in");
    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
    
    writeField(out, "version", getVersion());
    writeField(out, "user", getUserName());
    out.flush();
    out.close();

    int code = connection.getResponseCode();
    // Any status other than 200 fails as an IOException before the body is read.
    if (code != HttpURLConnection.HTTP_OK)
    {
      throw new IOException("HTTP response code: " + code);
    }
    
    InputStream in = connection.getInputStream();
    ByteArrayOutputStream response = new ByteArrayOutputStream();
    StreamUtils.copy(in, response);
    return response.toByteArray();
  }

  private static String readSid(byte[] data) throws SidException
  {
    GZIPInputStream in = null;
    try
    {
      in = new GZIPInputStream(new ByteArrayInputStream(data), 1024);
      SidReader r = new SidReader();
      r.read(in);
      return r.getSid();
    }
    catch (Exception e)
    {
      throw new SidException("Could not get sid from server", e);
    }
  }
  
  private static String getVersion()
  {
    return SimMerge.getVersion().toString();
  }

  private static String getUserName()
  {
    return java.lang.System.getProperty("user.name");
  }
}
