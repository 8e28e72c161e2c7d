/*
 * Sends every file in the process's current directory whose name ends with a given suffix, all in
 * one reply. The echo helper writes an object in Java serialized form as a length-prefixed byte
 * block. For null it writes a single int instead.
 */
package com.evvavo.controller.defaults;

import com.evvavo.controller.Service;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class DownloadService implements Service{

	public String namePattern;

	public DownloadService(String namePattern)throws Exception{
		this.namePattern = namePattern;
	}

	/**
	 * For null, it writes cmd when cmd equals Integer.MIN_VALUE and 0 otherwise. The reader then
	 * gets one int with no bytes after it, where a non-null value gets a byte count followed by
	 * that many bytes.
	 */
	private void echo(DataOutputStream dout, Object val, int cmd)throws IOException{
		if(val != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(val);
			oos.flush();
			oos.close();
	
			dout.writeInt(bos.size()); dout.flush();
			dout.write(bos.toByteArray()); dout.flush();
		}else{
			dout.writeInt((cmd == Integer.MIN_VALUE)?cmd: 0);
			dout.flush();
		}

	}

	public void service(DataInputStream din, DataOutputStream dout, int command)throws IOException{
		File dir = new File(".");
		// The filter checks only the end of the name, so "a.txt" and "b.txt" both match the suffix
		// ".txt".
		File[] files = dir.listFiles(new FilenameFilter(){
			public boolean accept(File dir, String name){
				return name.endsWith(namePattern);
			}
		});

		// The file count comes first, Integer.MIN_VALUE when there is none. Each file is then sent
		// as its length, its name and its raw bytes, so the receiver knows where the bytes end.
		dout.writeInt(files.length == 0 ? Integer.MIN_VALUE : files.length);
		for(File f: files){
			dout.writeLong(f.length()); dout.writeUTF(f.getName());
			byte[] b = new byte[8192];
			FileInputStream fin = new FileInputStream(f);
			int len = -1;
			try{
				while((len=fin.read(b))!=-1){
					dout.write(b, 0, len); dout.flush();
				}
			}finally{
				fin.close();
			}
			dout.flush();
		}
	}
}
