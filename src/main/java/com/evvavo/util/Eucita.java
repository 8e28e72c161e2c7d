/*
 * Static helpers that turn stored content into text: streams and blobs are read as UTF-8, and PDFs
 * go through PDFBox. They also wrap byte arrays, or the Java serialization of an object, into
 * in-memory SerialBlobs for JDBC.
 */
package com.evvavo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Conversions between stored content (blobs, streams, PDF) and text.
 */
public class Eucita {

	public static String getPDFText(InputStream in) throws IOException {
		PDDocument doc = PDDocument.load(in);
		try {
			return new PDFTextStripper().getText(doc);
		} finally {
			// Frees the loaded PDF even when text extraction throws.
			doc.close();
		}
	}

	public static String getString(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), "utf-8");
		} finally {
			// The stream given is always closed, a blob's binary stream included, whether reading
			// succeeds or not.
			in.close();
		}
	}

	public static String getString(Blob blob) throws IOException, SQLException {
		return getString(blob.getBinaryStream());
	}

	public static Blob createBlob(byte[] data) throws SQLException {
		return new SerialBlob(data);
	}

	/**
	 * Stores the Java serialization of the object.
	 */
	public static Blob createBlob(Object obj) throws IOException, SQLException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing flushes the object stream's buffered bytes into bos; taking the array before
		// this could miss data.
		oos.close();
		return createBlob(bos.toByteArray());
	}
}
