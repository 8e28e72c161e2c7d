/*
 * Client side of a command protocol over one TCP socket. sendCommand writes an int command, reads
 * back an echoed int, and hands the rest of the reply stream to the Parser registered under that
 * echo. Both methods are synchronized, so one request and its reply finish before another starts.
 */
package com.evvavo.controller;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class Controller{

	private Socket skt;
	
	private Map<Integer, Parser> parsers = new HashMap<Integer, Parser>();	
	
	private DataOutputStream dout;
	private DataInputStream din;
	public Controller(String svr, int port)throws IOException{
		skt = new Socket();
		skt.connect(new InetSocketAddress(svr, port));
		
		dout = new DataOutputStream(skt.getOutputStream());
		din = new DataInputStream(skt.getInputStream()); 
		
		System.out.println("Connected to Server["+svr+":"+port+"]!");
	}
	
	/**
	 * Rejects a null parser up front, so a null lookup in sendCommand always means nothing is
	 * registered.
	 */
	public synchronized void addParser(int cmd, Parser parser)throws IOException{		
		if(parser==null)				
			throw new NullPointerException();	
		parsers.put(cmd, parser);
	}
		
	public synchronized Object sendCommand(int command){			
		try{
			dout.writeInt(command); dout.flush();
			int cmd = din.readInt();	
			System.out.println("received command echo: " + cmd);
			// With no parser for the echo, it returns null without reading further; any thrown
			// error is printed and also yields null.
			Parser parser = parsers.get(cmd);		
			if(parser == null)
				return null;
			
			return parser.parse(din, cmd);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return null;				
	}
}
