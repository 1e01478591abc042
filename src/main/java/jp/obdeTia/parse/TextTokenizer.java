package jp.obdeTia.parse;

public class TextTokenizer {
	String input=null;
	int i;
	
	public TextTokenizer(String s){
		input=s;
		i=0;
	}
	
	/**
	 * Returns the text from the current position up to the next occurrence of token,
	 * or null if there is none; the position moves past the found token.
	 */
	public String nextToken(String token){
		int start;
		String result=null;
		// A null or empty input always yields null.
		if(input!=null&&token!=null&&input.length()!=0){
			int j=input.indexOf(token,start=i);
			// An empty token matches at once, returning "" without moving. On a miss the position
			// stays put.
			if(j>=start){
				result=input.substring(start, j);
				i=j+token.length();
			}
		}
		return result;
	}
}
