/*
 * Reads an InputStream to its end into a byte array, copying 1024-byte chunks.
 */
package jp.co.io.stream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtil {
	public static byte[] readAll(InputStream inputStream){
		// Stays null when inputStream is null or any read throws, so callers must check for null;
		// bytes already read are dropped on failure.
		byte[] data=null;
		if(inputStream!=null){
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			byte[] tmp=new byte[1024];
			try{
				int len;
				while((len=inputStream.read(tmp))!=-1){
					baos.write(tmp, 0, len);
					baos.flush();
				}
				data=baos.toByteArray();
			}catch(Exception e){}
			finally{
				try{baos.close();}catch(Exception e){}
			}
		}
		return data;
	}
}
