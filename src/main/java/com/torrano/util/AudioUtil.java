/*
 * Converts a raw audio file to an AMR file. The source is read through Android's AmrInputStream,
 * which encodes it into AMR frames. The output gets the AMR file header followed by every encoded
 * byte.
 */
package com.torrano.util;

import android.media.AmrInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioUtil {
	public static void saveAs(String sourcePath, String targetPath) throws IOException {
		try (AmrInputStream amrInputStream = new AmrInputStream(new FileInputStream(sourcePath))) {
			File targetFile = new File(targetPath);
			// createNewFile does nothing if the file exists; FileOutputStream then truncates it,
			// so an existing target is overwritten.
			targetFile.createNewFile();
			
			try (OutputStream out = new FileOutputStream(targetFile)) {

				byte[] buff = new byte[1024];
				int length = 0;
				
				// AMR file header "#!AMR\n"
				out.write(0x23);
				out.write(0x21);
				out.write(0x41);
				out.write(0x4D);
				out.write(0x52);
				out.write(0x0A);
				
				// read returns -1 at end of stream; a zero-length read writes nothing and the loop
				// continues.
				while((length = amrInputStream.read(buff)) >= 0) {
					out.write(buff,0,length);
				}
			}
		}
	}
}
