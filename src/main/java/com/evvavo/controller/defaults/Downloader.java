package com.evvavo.controller.defaults;

import com.evvavo.controller.Parser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Downloader implements Parser{
	
	/**
	 * Reads a leading file count, where Integer.MIN_VALUE means nothing follows. Then, for each
	 * file, it reads a length, a name and exactly that many bytes.
	 */
	public Object parse(DataInputStream dis, int cmd)throws IOException, Exception{
		int count = dis.readInt();
		if(count == Integer.MIN_VALUE)
			return null;
		for(int i = 0; i < count; i++){
			long fileLen = dis.readLong();
			String name = dis.readUTF();
			
			byte[] b = new byte[8192];
			FileOutputStream fout = new FileOutputStream(resolve(name));
			int len = -1;
			try{
				while(fileLen >0 && ( len = dis.read(b, 0, (int)Math.min(b.length, fileLen)))!= -1){
					fileLen -= len;
					fout.write(b, 0, len); fout.flush();
				}
			}finally{
				fout.close();
			}
		}
		
		return null;
	}
	
	/**
	 * Rejects names that resolve to the working directory itself or outside it, such as "." or
	 * "../x".
	 */
	private static File resolve(String name) throws IOException{
		File base = new File(".").getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if(target.equals(base) || !target.toPath().startsWith(base.toPath()))
			throw new IOException("invalid file name: " + name);
		return target;
	}
}
