package com.zaltarex.explore.model;

import java.io.Serializable;

/**
 * A full-screen advert: its image file's name, the link it opens and its background colour.
 */
public class Advertisement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id, name, imageURL, imageBackground;

	public Advertisement(String id, String name, String imageURL, String imageBackground) {
		this.id = id;
		this.name = name;
		this.imageURL = imageURL;
		this.imageBackground = imageBackground;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageURL() {
		return imageURL;
	}

	/** A colour such as "#336699", or " " for transparent. */
	public String getImageBackground() {
		return imageBackground;
	}
}
