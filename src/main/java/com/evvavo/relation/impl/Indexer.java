/*
 * Builds and queries an in-memory index of word positions over a text. getIndexer keeps one
 * Indexer per page id in a static pool and builds it from the document text on the first request
 * for that id. The constructor splits the lowercased text on single spaces and records the
 * zero-based position of each token. index answers a single token straight from that map. For a
 * multi-word phrase, it takes each position of the first word and uses findNext to check that the
 * remaining words follow at consecutive positions, then stores the phrase's start positions in the
 * same map so later calls hit them directly.
 */
package com.evvavo.relation.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Indexer {

	/**
	 * Holds one Indexer per page id, created with capacity 4096. Nothing in this class removes
	 * entries, so each index stays in the pool for the life of the class.
	 */
	static Map<Integer,Indexer> indexerPool = new HashMap<Integer,Indexer>(4096);
	
	/**
	 * Maps each lowercased token to its ascending zero-based positions in the split text. It also
	 * maps each phrase that index has already resolved to the positions where that phrase starts.
	 */
	Map<String, List<Integer>> wordIndexes;
	
	/**
	 * The doc argument is read only when no Indexer exists yet for pageId. A later call with the
	 * same id but different text gets back the index built from the first text.
	 */
	public static Indexer getIndexer(Integer pageId, String doc){
		Indexer idx = indexerPool.get(pageId);
		if(idx == null){
			idx = new Indexer(doc);
			indexerPool.put(pageId, idx);
		}
		return idx;
	}
	
	private Indexer(String doc){
		wordIndexes = new HashMap<String, List<Integer>>(4096);
		// Positions count every element of the split array, including empty ones, so "a  b" splits
		// into "a", "", "b" and b sits at position 2. Punctuation stays attached to its word, so
		// "night!" is a different token from "night".
		String[] words = doc.toLowerCase().split(" ");
		for(int i=0;i<words.length;i++){
			String word = words[i].trim();
			if(word.length()==0){
				continue;
			}
			List<Integer> list = wordIndexes.get(word);
			if(list==null){
				list = new ArrayList<Integer>();
				wordIndexes.put(word, list);
			}
			// Positions are appended in loop order, so each list is strictly ascending with no
			// duplicates.
			list.add(i);
		}
	}
	
	/**
	 * Returns null for null, blank, unknown or unmatched input. Otherwise it returns the list held
	 * in wordIndexes itself, not a copy.
	 */
	public List<Integer> index(String word){
		if(word==null){
			return null;
		}
		word = word.trim();
		if(word.length()==0){
			return null;
		}
		// Lowercasing after the trim makes the key match the lowercased keys stored by the
		// constructor.
		word = word.toLowerCase();
		List<Integer> indexes = wordIndexes.get(word);
		// This hit covers both plain tokens and phrases cached by an earlier call.
		if(indexes!=null)
			return indexes;
		// A query with no space gives a single element equal to word, which has already missed, so
		// the lookup below fails and null is returned. A double space in the query yields an empty
		// element that has no map entry, so that phrase never matches.
		String[] words = word.split(" ");
		String w = words[0];
		List<Integer> list = wordIndexes.get(w);
		if(list!=null){
			List<Integer> idxs = new ArrayList<Integer>(list.size());
			for(Integer i : list){
				// For the text "we are test" and query "we are test", the position lists are
				// we=[0], are=[1] and test=[2]. findNext(0,0,words,1) finds 1 for "are", then 2
				// for "test", reaches the end of the words and returns the start position 0.
				int idx = findNext(i, i, words, 1);
				if(idx!=-1){
					idxs.add(idx);
				}
			}
			// An empty result is not cached, so a phrase with no occurrence is searched again on
			// every call.
			if(idxs.size()>0){
				wordIndexes.put(word, idxs);
				return idxs;
			}else{
				return null;
			}
		}
		return null;
	}
	
	//note, the idx is zerobased;
	private int findNext(int firstIdx, int idx, String[] words, int i){
		// Every word of the phrase has matched at consecutive positions, so the phrase start is
		// returned unchanged through each level of recursion.
		if(i==words.length){
			return firstIdx;
		}
		// Position lists are keyed by single tokens. Because words[i] contains no space, it never
		// matches a cached phrase key.
		List<Integer> list = wordIndexes.get(words[i]);
		if(list!=null){
			boolean flag = false;
			int j;
			int jIdx = 0;
			// Scans every position of words[i] for one that directly follows idx. Each phrase
			// start therefore costs time proportional to the list sizes of the remaining words.
			for(j=0;j<list.size();j++){
				jIdx = list.get(j);
				if(idx+1 == jIdx){
					flag = true;
					break;
				}
			}
			if(flag){
				// Recurses once per remaining phrase word, carrying the matched position as the
				// new idx and keeping the original start in firstIdx.
				return findNext(firstIdx, jIdx, words, i+1);
			}else{
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Builds an index for page 123 and prints the elapsed milliseconds and the positions for two
	 * lookups of "test".
	 */
	public static void main(String[] args) {
		// Adjacent literals are joined with no space between them. For example "afds" and "amnfsd"
		// fuse into the single token "afdsamnfsd", and a piece ending in "test" fuses with the
		// next "we" into "testwe".
		Indexer idx = Indexer.getIndexer(123, "we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test" +
				"" +
				"we are test by sam in the night! fds afds"
				+ "amnfsd fsdkjfj sdlkfj sdklfjksdlfjlsdkjflskd fsjflsdk fsldfjsdlkfjsd lfjsd"
				+ "ljlsdjf lsdfjls dfjl ksdfjkl dsjflksd fs test");
		long t1 = System.currentTimeMillis();
		List<Integer> l = idx.index("test");
		System.out.println(System.currentTimeMillis()-t1);
		System.out.println(l);
		t1 = System.currentTimeMillis();
		// "test" is a plain token, so this second call takes the same direct map lookup as the
		// first.
		l = idx.index("test");
		System.out.println(System.currentTimeMillis()-t1);
		System.out.println(l);
		
		// Printing a String[] shows its type and identity hash, not its elements. Here the array
		// holds one empty string.
		System.out.println("".split(":"));
	}
}
