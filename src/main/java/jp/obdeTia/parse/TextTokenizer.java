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
		if(input!=null&&token!=null&&input.length()!=0){
			int j=input.indexOf(token,start=i);
			i=j;
			if(j>=0&&start>=0&&j>start&&input.length()>=j){
				result=input.substring(start, j);
				i=i+1;
			}
			else
				i=i+1;
		}
		return result;
	}
}
