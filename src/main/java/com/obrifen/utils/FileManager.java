/*
 * Small file helpers that build each path by joining directory and file name with nothing in
 * between, so a directory argument needs its own trailing separator. appendToFile and getFileData
 * are static and pass I/O failures to the caller, while createFile and createDirectory are
 * instance methods that swallow them.
 */
package com.obrifen.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileManager {

	/*
	 * Method creates a file on the specified location
	 */
	public void createFile(String fileName, String directory) {
		try {
			// For example, "/data" and "a.txt" give "/dataa.txt"; createNewFile leaves an existing
			// file as it is and returns false.
			File file = new File(directory + fileName);
			file.createNewFile();
		} catch (IOException e) {

		}
	}

	/*
	 * Method appends the data to the file on specified location
	 */
	public static void appendToFile(String fileName, String directory, String data) throws IOException {
		FileWriter fstream = null;
		BufferedWriter out = null;
		String filePath = null;
		try {
			filePath = directory + fileName;
			// Append mode keeps existing content, so repeated calls concatenate their data with no
			// separator between them.
			fstream = new FileWriter(filePath, true);
			out = new BufferedWriter(fstream);
			out.write(data);
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				// Closing the BufferedWriter flushes its buffer and also closes the FileWriter
				// beneath it.
				out.close();
			}
		}
	}

	/*
	 * Method returns the string data from specified file on specified location
	 */
	public static String getFileData(String fileName, String directory) throws Exception {
		StringBuilder out = null;
		InputStream in = null;
		BufferedReader reader = null;
		String filePath = null;
		try {
			filePath = directory + fileName;

			in = new FileInputStream(new File(filePath));
			reader = new BufferedReader(new InputStreamReader(in));
			out = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators and nothing is added back, so a file holding
				// "12\n34" reads back as "1234".
				out.append(line);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return out.toString();
	}

	/*
	 * 
	 * Create a directory with a name
	 */
	public void createDirectory(String directoryName) {
		File file = null;
        try {
             file = new File(directoryName);

            // mkdir creates only the last path element; if a parent is missing it returns false,
            // and no error reaches the caller.
            if (!file.exists())
                file.mkdir();

        } catch (Exception e) {
            file=null;
        }
        finally{
        	file=null;
        }
	}
}
