/*
 * Models one edition with the server's catalog fields as strings, using "0" or "1" for flags, plus
 * local state such as the path, downloaded, zip and encrypted. ResponseParser builds it through
 * the ten-argument constructor, where isSpecialFlag, isNew and absolutePath keep their defaults.
 * The local fields are filled later through setters, and AppDBManager stores the product id, name,
 * path and both flags.
 */
package com.zaltarex.explore.model;

import java.io.Serializable;

/**
 * One magazine edition as the publisher lists it, with where its file is kept once downloaded.
 */
public class PdfInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These defaults apply only to the no-argument constructor; the other constructor stores
	 * whatever it is given, null included.
	 */
	private String productId = "";
	private String identifier = "";
	private String price = "0";
	private String issueDate = "";
	private String modifiedDate = "";
	private String pdfFileServerPath = "";
	private String previewURL = "";
	private String pdfThumbImage = "";
	private String previewAvailable = "0";
	private String isSubscribeOnly = "0";
	private String isSpecialFlag = "0";
	private String isNew = "0";
	private String absolutePath = "";
	private boolean downloaded, zip, encrypted;

	public PdfInfo() {
	}

	public PdfInfo(String productId, String identifier, String price, String issueDate,
			String modifiedDate, String pdfFileServerPath, String previewURL, String pdfThumbImage,
			String previewAvailable, String isSubscribeOnly) {
		this.productId = productId;
		this.identifier = identifier;
		this.price = price;
		this.issueDate = issueDate;
		this.modifiedDate = modifiedDate;
		this.pdfFileServerPath = pdfFileServerPath;
		this.previewURL = previewURL;
		this.pdfThumbImage = pdfThumbImage;
		this.previewAvailable = previewAvailable;
		this.isSubscribeOnly = isSubscribeOnly;
	}

	public String getProductId() {
		return productId;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getPrice() {
		return price;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public String getIsSubscribeOnly() {
		return isSubscribeOnly;
	}

	public String getIsSpecialFlag() {
		return isSpecialFlag;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getPdfFileServerPath() {
		return pdfFileServerPath;
	}

	public String getPreviewURL() {
		return previewURL;
	}

	public String getPdfThumbImage() {
		return pdfThumbImage;
	}

	/** "1" when the publisher has preview pages for this edition, else "0". */
	public String isPreviewAvailable() {
		return previewAvailable;
	}

	/** The server file's name without its extension, as local pdf names begin. */
	public String getModifiedNameForPdfPath() {
		// lastIndexOf returns -1 when there is no slash, so the + 1 keeps the whole string.
		String name = pdfFileServerPath.substring(pdfFileServerPath.lastIndexOf('/') + 1);
		// Only the last extension is dropped: ".../pdf/spring.issue.pdf" gives "spring.issue",
		// while a name with no dot stays unchanged.
		return name.replaceFirst("[.][^.]+$", "");
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	/**
	 * This no-argument form only ever sets the flag to true.
	 */
	public void setIsDownloaded() {
		this.downloaded = true;
	}

	public void setIsDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isZip() {
		return zip;
	}

	public void setIsZip(boolean zip) {
		this.zip = zip;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	/** Free editions have no store identifier or a price of 0. */
	public boolean isFree() {
		// The test is a trimmed string match, so identifier "issue7" with price " 0 " counts as
		// free, but price "0.00" does not.
		return identifier.trim().isEmpty() || price.trim().equals("0");
	}

	@Override
	public String toString() {
		return "PdfInfo[productId=" + productId + ", identifier=" + identifier + ", price=" + price
				+ ", server=" + pdfFileServerPath + ", local=" + absolutePath + ", downloaded="
				+ downloaded + "]";
	}
}
