/*
 * Interactive lookup tool: loads a target or reference map from the file named on the command
 * line, then reads keys from standard input one line at a time and prints the record stored under
 * each trimmed key until input ends.
 */
package com.evvavo.main;

import com.evvavo.data.NERec;
import com.evvavo.data.RankRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.grammeranalyse.pattern.MappingLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

public class MapViewer {
	private static void usage() {
		System.out.println("Usage:");
		System.out.println("specific map type: [-target|-ref]");
		System.out.println("MapViewer -target ./targetContent.map");
	}

	public static void main(String[] args) throws Exception {
		int argc = 0;
		Map map = null;
		// Too few arguments print usage and exit with status 0, the same as an unknown flag does.
		if (args.length < 2) {
			usage();
			System.exit(0);
		}
		// argc is already advanced by this test, so the else branch reads the same flag through
		// argc - 1.
		if ("-target".equals(args[argc++])) {
			map = MappingLoader.loadTarget(args[argc++]);
		} else if ("-ref".equals(args[argc - 1])) {
			map = MappingLoader.loadReference(args[argc++]);
		} else {
			usage();
			System.exit(0);
		}
		System.out.println("Load OK!");
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = br.readLine()) != null) {
			line=line.trim();
			System.out.println("finding ... [" + line + "]");
			// A missing key returns null, which fails both instanceof tests and falls through to
			// printNull.
			Object v = map.get(line);
			// TargetRankRec is checked first because it is also a RankRec, so checking RankRec
			// first would print targets as plain references.
			if (v instanceof TargetRankRec) {
				printTarget((TargetRankRec) v);
			} else if (v instanceof RankRec) {
				printRef((RankRec) v);
			} else {
				printNull();
			}
		}
	}

	private static void printNull() {
		System.out.println("not found");
	}

	private static void printRef(RankRec rec) {
		System.out.println("RankRec:");
		System.out.println("term freq: " + rec.frequency);
		System.out.println("max freq per page: " + rec.maxFreqPerPage);
		System.out.println("persent: " + rec.present);
	}

	private static void printTarget(TargetRankRec rec) {
		// The shared RankRec fields are printed first, then the target-only fields.
		printRef(rec);
		System.out.println("TargetRankRec:");
		System.out.println("etw: " + rec.etw);
		// Only the keys of refPages are shown, not their values.
		System.out.println("ref page: " + rec.refPages.keySet());
		// NERec records add named-entity type, frequency and page keys on top of the target
		// fields.
		if (rec instanceof NERec) {
			System.out.println("ne type: " + ((NERec) rec).type);
			System.out.println("ne ne freq: " + ((NERec) rec).neFrequency);
			System.out.println("ne ne pages: " + ((NERec) rec).nePages.keySet().toString());
		}

	}

}
