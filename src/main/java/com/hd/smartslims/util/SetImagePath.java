/*
 * Callback that receives the file path of a picked picture. GalleryView calls it when a thumbnail
 * is tapped.
 */
package com.hd.smartslims.util;

public interface SetImagePath {

	void setPath(String path);
}
