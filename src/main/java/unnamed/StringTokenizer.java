/*
 * Splits a string into tokens at any character of a delimiter set, optionally returning each
 * delimiter as its own one-char token, and serves them through Enumeration. hasMoreTokens caches
 * the next token start in newPosition for nextToken to reuse, and nextToken(String) swaps the set
 * and sets delimsChanged so that cache is ignored. maxDelimChar lets both scanners reject most
 * characters with one comparison.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class StringTokenizer implements Enumeration {

  private int currentPosition;
  private int newPosition;
  private int maxPosition;
  private String str;
  private String delimiters;
  private boolean retDelims;
  private boolean delimsChanged;
  private char maxDelimChar;
    
  /**
   * Highest char of the set, or 0 for a null set; any character above it cannot be a delimiter, so
   * the indexOf search is skipped for it.
   */
  private void computeMaxDelimChar() {
  if (delimiters == null) {
    maxDelimChar = 0;
		return;
	}

  char m = 0;
  for (int i = 0; i < delimiters.length(); i++) {
    char c = delimiters.charAt(i);
    if (m < c)
    m = c;
	}
  maxDelimChar = m;
}
	  	 
  public StringTokenizer(String str, String delim, boolean returnDelims) {
    currentPosition = 0;
    newPosition = -1;
    delimsChanged = false;
    this.str = str;
    maxPosition = str.length();
    delimiters = delim;
    retDelims = returnDelims;
    computeMaxDelimChar();
  }

  public StringTokenizer(String str, String delim) {
    this(str, delim, false);
  }

  public StringTokenizer(String str) {
    this(str, " \t\n\r\f", false);
  }

  private int skipDelimiters(int startPos) {
    if (delimiters == null)
      throw new NullPointerException();

    int position = startPos;
    // In return-delimiters mode nothing is skipped, so the position comes back unchanged.
    while (!retDelims && position < maxPosition) {
    char c = str.charAt(position);
    if ((c > maxDelimChar) || (delimiters.indexOf(c) < 0))
		break;
		position++;
		}
    return position;
  }

  private int scanToken(int startPos) {
    int position = startPos;
    while (position < maxPosition) {
    char c = str.charAt(position);
    if ((c <= maxDelimChar) && (delimiters.indexOf(c) >= 0))
		break;
		position++;
	}

    // An empty scan here means the token starts on a delimiter, which becomes a one-char token:
    // "a,b" with "," and true gives a, ",", b.
    if (retDelims && (startPos == position)) {
    char c = str.charAt(position);
    if ((c <= maxDelimChar) && (delimiters.indexOf(c) >= 0))
		position++;
	}
    return position;
  }

  public boolean hasMoreTokens() {
    newPosition = skipDelimiters(currentPosition);
    if (newPosition < maxPosition)
    return true;
    else
    return false;
  }
  
  public String nextToken() {
    // The cached start is used only when the set is unchanged since hasMoreTokens ran.
    currentPosition 
    = (newPosition >= 0 && !delimsChanged) ?
    newPosition : skipDelimiters(currentPosition);
    delimsChanged = false;
    newPosition = -1;

    if (currentPosition >= maxPosition)
    throw new NoSuchElementException();
    int start = currentPosition;
    currentPosition = scanToken(currentPosition);
    return str.substring(start, currentPosition);
  }

  public String nextToken(String delim) {
    delimiters = delim;

    delimsChanged = true;

    computeMaxDelimChar();
    return nextToken();
  }
  
  public boolean hasMoreElements() {
    return hasMoreTokens();
  }

  public Object nextElement() {
    return nextToken();
  }

  public int countTokens() {
    int count = 0;
    // Works on a copy, so counting leaves the tokenizer's position unchanged.
    int currpos = currentPosition;
    while (currpos < maxPosition) {
      currpos = skipDelimiters(currpos);
      if (currpos >= maxPosition)
      break;
      currpos = scanToken(currpos);
      count++;
    }
    
    return count;
  }

}
