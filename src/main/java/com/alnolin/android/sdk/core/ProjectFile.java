package com.alnolin.android.sdk.core;

/**
 * One file of a multipart upload (PostFilesRequest): LegoHTTPPostMultipartHandler writes it as a
 * part with this file name and content type, followed by the bytes.
 */
public class ProjectFile {
	private String filename;
	private String contenttype;
	private byte[] filedata;

	public ProjectFile(String filename, String contenttype, byte[] filedata) {
		this.filename = filename;
		this.contenttype = contenttype;
		// The array is stored without copying, and getFiledata returns this same array, so later
		// changes to it by either side are seen by the other.
		this.filedata = filedata;
	}

	public String getFilename() {
		return filename;
	}

	public String getContenttype() {
		return contenttype;
	}

	public byte[] getFiledata() {
		return filedata;
	}
}
