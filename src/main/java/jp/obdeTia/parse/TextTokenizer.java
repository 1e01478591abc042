package jp.obdeTia.parse;

public class TextTokenizer {
	String input=null;
	int position;
	
	public TextTokenizer(String text){
		input=text;
		position=0;
	}
	
	/**
	 * Returns the text from the current position up to the next occurrence of delimiter,
	 * or null if there is none; the position moves past the found delimiter.
	 */
	public String nextToken(String delimiter){
		int start;
		String result=null;
		if(input!=null&&delimiter!=null&&input.length()!=0){
			int end=input.indexOf(delimiter,start=position);
			if(end>=start){
				result=input.substring(start, end);
				position=end+delimiter.length();
			}
		}
		return result;
	}
}
