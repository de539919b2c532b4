/*
 * Uses a growable list of boxed Byte values as a byte buffer. Bytes are appended from arrays or
 * strings, searched with find, rewritten with replace, cut out between XML-like tags with
 * getElement, and turned back into an array or string. All methods work on the shared Vector
 * contents, and each element must be a Byte or the casts fail.
 */
package obdaza;

import java.util.List;
import java.util.Vector;

public class ByteVector extends Vector {
	public ByteVector(){
      super();
  }
  
  public ByteVector(List l){
      super(l);
  }
  
  public String toString() {
		//This method will return a string decoded from the byte array with the platform default charset
		int len = size();
		// Each boxed element is unboxed into a plain array, which is decoded with the platform
		// default charset.
		byte[] bytes = new byte[len];

		Object[] objects = toArray();
		
		int i = 0;
		for (i = 0; i < len; i++){
			Byte b = (Byte) objects[i];
			bytes[i] = b.byteValue();
		}
		return new String(bytes);
	}

	public byte[] toBytes() {
		// This method will return the actual array of bytes in the ByteVector
		int len = size();
		byte[] bytes = new byte[len];

		Object[] objects = toArray();
		
		int i;
		for (i = 0; i < len; i++){
			Byte b = (Byte) objects[i];
			bytes[i] = b.byteValue();
		}
		return bytes;
	}

	public void replace(String findThis, String replaceWith) {
		byte findBytes[] = findThis.getBytes();
		byte[] replaceBytes = replaceWith.getBytes();
		int replaceLen = replaceBytes.length;
		int findLen = findBytes.length;
		 
		// Counts the possible start positions, e.g. size 10 and a 3-byte pattern give starts 0 to
		// 7, which is 8 positions.
		int len = size() - findLen;
		len++; //include a match that ends at the last byte

		boolean isOk = false;
		int i = 0;

		// Stops at the first match, so only the first occurrence is replaced.
		while (isOk == false && i < len){
			Byte b = (Byte) get(i);
			if (b.byteValue() == findBytes[0]){
				boolean allGoodSoFar = true;
				int j = 1;
				while (allGoodSoFar == true && j < findLen){
					Byte c = (Byte) get(i + j);
					if (c.byteValue() != findBytes[j]){
						allGoodSoFar = false;
					}
					j++;
				}
				if (allGoodSoFar == true){
					isOk = true;
				}
			}
			// The increment also runs after a match, which is why the match position is i - 1.
			i++;
		}
		if (isOk == true){
			//found it at position i - 1, replace with "replaceWith".
			i--;
			// Drops the matched bytes and then inserts the replacement bytes one by one at the
			// same index, keeping their order.
			this.removeRange(i, i + findLen);
			for (int j = i; j < i + replaceLen; j++){
				add(j, new Byte(replaceBytes[j - i]));
			}
		}
	}

	public byte[] getElement(String element) {
		byte[] elementBytes = null;

		String sTag = "<" + element + ">";
		int start = find(sTag);
		
		if (start > -1){
			String eTag = "</" + element + ">";
			int end = find(eTag);
			int len = element.length();
			// Skips past the opening tag. For "<A>xy</A>", start is 0 + 1 + 2 = 3 and end is 5,
			// giving the 2 bytes "xy".
			start += len + 2;
			// Returns null when either tag is missing or the content is empty.
			if (end > start){
				len = end-start;
				
				elementBytes = new byte[len];
				for (int i = start; i < end; i++){
					Byte b = (Byte) get(i);
					elementBytes[i - start] = b.byteValue(); 
				} 
			}
		}
		
		return elementBytes;
	}

	/**
	 * Returns the index of the first occurrence of the string's default-charset bytes, or -1 if
	 * none is found.
	 */
	public int find(String findThis) {
		int findPos = -1;

		byte findBytes[] = findThis.getBytes();
		int findLen = findBytes.length;
		 
		int len = size() - findLen;
		len++; //make sure we get it
		
		boolean isOk = false;
		int i = 0;

		while (isOk == false && i < len){
			Byte b = (Byte) get(i);
			if (b.byteValue() == findBytes[0]){
				boolean allGoodSoFar = true;
				int j = 1;
				while (allGoodSoFar == true && j < findLen){
					Byte c = (Byte) get(i + j);
					if (c.byteValue() != findBytes[j]){
						allGoodSoFar = false;
					}
					j++;
				}
				if (allGoodSoFar == true){
					isOk = true;
				}
			}
			i++;
		}
		if (isOk == true){
			//found it at position i - 1.
			i--;
			findPos = i;
		}

		
		return findPos;
	}

	public void appendString(String stringToAppend) {
		byte[] bytes = stringToAppend.getBytes();
		int len = bytes.length;
		
		for (int i = 0; i < len; i++){
			add(new Byte(bytes[i]));
			// Prints progress and requests garbage collection every 100000 bytes, including at the
			// first byte.
			if (i % 100000 == 0) {
				System.out.println("completed " + i);
				Runtime.getRuntime().gc();
			}
		}
	}

	public void appendBytes(byte[] bts) {
		int i;
		int len = bts.length;
		
		for (i = 0; i < len; i++) {
			this.add(bts[i]);
		}
	}
	
	/**
	 * Copies at most count bytes from the start of the array, each autoboxed to Byte by add.
	 */
	public void appendBytes(byte[] bts, int count) {
		int i;
		int len = bts.length;
		if (len > count) len = count;
		
		for (i = 0; i < len; i++) {
			this.add(bts[i]);
		}
	}
	
	/**
	 * Ignores a null array and clips the end to the array length, so an overlong count copies only
	 * up to the last byte.
	 */
	public void appendBytes(byte[] bts, int start, int count) {
		int i;
		if (bts != null){
			int len = start + count;
			if (len > bts.length) len = bts.length;
			
			for (i = start; i < len; i++) {
				this.add(bts[i]);
			}
		}
	}
	
}
