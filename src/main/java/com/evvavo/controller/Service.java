/*
 * Serves one command: reads its arguments from din and writes its reply to dout.
 */
package com.evvavo.controller;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Service{
	
	public void service(DataInputStream din, DataOutputStream dout, int command)throws IOException;	
}
