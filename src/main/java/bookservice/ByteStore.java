/*
 * Declares byte writing by file name or code path, plus getters for three identifier strings.
 */
package bookservice;

import com.torbedor.router.api.IProvider;

public interface ByteStore extends IProvider {

	boolean saveBytes(String fileName, byte[] bytes);

	void writeBytes(String codePath, byte[] bytes);

	String getOaid();
	
	   String getVaid();

	String getAaid();
}
