/*
 * Turns the reply bytes that follow a command echo into a value.
 */
package com.evvavo.controller;

import java.io.DataInputStream;
import java.io.IOException;

public interface Parser <T>{	
	public T parse(DataInputStream din, int cmd)throws IOException, Exception;	
}
