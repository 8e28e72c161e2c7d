/*
 * Turns POS-tagged text into candidate phrases. Each line loses its wrapping tags, getPattern cuts
 * out runs containing a /NN tag, and each run is filtered and cleaned, keeping results longer than
 * one character. saveMap serializes a map and prints rather than throws on failure.
 */
package com.evvavo.grammeranalyse.pattern;

import com.evvavo.grammeranalyse.cleaning.KwCleaner;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WordPattern {
	
	public static List<String> extractPattern(Reader reader) throws Exception {
	
		BufferedReader br=new BufferedReader(reader);
		String str=null;
		List<String> list=new ArrayList<String>(32);
		while((str=br.readLine())!=null){
			// Lines shorter than nine characters make substring throw; the line is then used
			// unstripped.
			try{
				//去除首尾标签
				str=str.substring(4,str.length()-5);
			}catch(Throwable t){
				t.printStackTrace();
			}

			list.addAll(extractPattern(str));
		}
		
		return list;

	}

	private static List<String> extractPattern(String str) {
		List<String> list=new ArrayList<String>(32);
		List<String> terms=getPattern(str);
		
		for(String term:terms){
			term=Tags.filter(term);
			term=KwCleaner.clean(term);
			if(term.length()>1){
				
				list.add(term);
			}
		}
		return list;
	}

	protected void saveMap(Map map,String mapName){
		try {
			ObjectOutputStream oo=new ObjectOutputStream(new FileOutputStream(mapName));
			try{
				oo.writeObject(map);
				oo.flush();
			}finally{
				oo.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * A run starts at the word holding the earliest /JJ or /NN and extends over up to five
	 * directly following /NN tags. So "fast/JJ car/NN engine/NN" becomes one run, while "big/JJ"
	 * alone is dropped because it lacks /NN.
	 */
	public static List<String> getPattern(String text) {
		for(String s:Tags.tags){
			if(text.startsWith(s)){
				// replace removes every occurrence of the tag, not only the leading one.
				text=text.replace(s, "");
			}
		}
		List<String> clips=new ArrayList<String>(5);
		int idx=0;
		while(idx<text.length()){
			int jj=text.indexOf("/JJ", idx);
			int nn=text.indexOf("/NN", idx);
			boolean find=false;
			if(jj==-1&&nn==-1)
				break;
			else if(jj>0&&nn>0){
				
				idx=(jj>nn)?nn:jj;
				find=true;
			}
			else if(jj>0){
				idx=jj;find=true;
			}
			else if(nn>0){
				idx=nn;find=true;
			}
			else
				idx=text.length();
			
			if(find){
				int begin=findStart(text,idx);
				int end=findLastNN(text,idx+3,0);
				
				// end is at least idx+3, so the scan always advances.
				idx=end;
				String term=text.substring(begin, end);
				if(term.indexOf("/NN")!=-1)
					clips.add(term);
			}
		
		}
		return clips;
	
	}
	/**
	 * 迭代查找后续NN
	 * @param cnt 循环次数（>4结束）
	 */
	private static int findLastNN(String text, int idx,int cnt ) {
		//若下一个标签紧接着是/NN，继续向后查找
		if(cnt>4)return idx;
		int id=text.indexOf("/", idx);
		if(id!=-1){
			int nnID=text.indexOf("/NN", id);
			if(nnID==id)
				return findLastNN(text, id+3,++cnt);
		}
		
		return idx;
	}

	private static int findStart(String text, int idx) {
		for(int i=idx;i>0;i--){
			if(text.charAt(i)==' ')return i+1;
		}
		return 0;
	}
}
