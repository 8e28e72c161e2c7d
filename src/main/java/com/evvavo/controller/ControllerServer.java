/*
 * Accepts TCP connections and serves each one on its own thread. That thread loops: it reads an
 * int command, writes the same int back, then lets the Service registered for that command read
 * and write the rest of the exchange. An unknown command gets only the echo. All connection
 * threads read one shared service map.
 */
package com.evvavo.controller;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ControllerServer {

	private final Map<Integer, Service> services = new HashMap<Integer, Service>();
	
	private ServerSocket skt;
	
	public ControllerServer(String svrAddr, Integer port)throws Exception{
		bind(svrAddr, port);	
	}
	
	private void bind(String svrAddr, Integer port) throws IOException{		
		skt = new ServerSocket();
		skt.bind(new InetSocketAddress(svrAddr, port));		
		System.out.println("server running, at["+svrAddr + ":" + port + "]");
	}
	
	/**
	 * Reads the bind address and port from the ControllerServer and ControllerPort keys; a missing
	 * port makes Integer.valueOf throw NumberFormatException.
	 */
	public ControllerServer(String file)throws Exception{
		Properties pro = new Properties();
		FileInputStream in = new FileInputStream(file);
		try{
			pro.load(in);
		}finally{
			in.close();
		}
		
		String svr = pro.getProperty("ControllerServer");
		String port = pro.getProperty("ControllerPort");
		
		bind(svr, Integer.valueOf(port));
	}
	
	public void addService(int cmd, Service serv){		
		services.put(cmd, serv);		
	}
	
	public void serve(){
		while(true){
			try{
				// The CThread constructor starts its thread, so control returns to accept right
				// away.
				new CThread(skt.accept());
			}catch(Throwable e){
				System.err.println("server error: " + e.getMessage());
			}			
		}
	}
	
	class CThread extends Thread{
		private final Socket skt;
		private DataInputStream din;
		private DataOutputStream dout;
		public CThread(Socket skt) throws IOException{
			this.skt = skt;
			this.din = new DataInputStream(skt.getInputStream());
			this.dout = new DataOutputStream(skt.getOutputStream());
			this.start();
		}
		
		public void run(){
			while(true){
				try{
					int command = din.readInt();
					System.out.println("command: " + command);
					Service sv = services.get(command);
					dout.writeInt(command);
					if(sv!=null){
						sv.service(din, dout, command);
					}
				}catch(Throwable e){
					System.out.println("serve error: " + e.getMessage());
					try{
						skt.close();
					}catch(IOException ex){
						ex.printStackTrace();
					}
					break;
				}
			}
		}
	}
	
}
