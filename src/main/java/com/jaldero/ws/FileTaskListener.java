/*
 * Callback interface that receives an InputStream through populate.
 */
package com.jaldero.ws;

import java.io.InputStream;

public interface FileTaskListener {
		public void populate(InputStream inputStream) ;
}
