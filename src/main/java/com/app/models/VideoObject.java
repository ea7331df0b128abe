/*
 * Serializable video record of id, title and description Strings, initially empty.
 */
package com.app.models;

import java.io.Serializable;

public class VideoObject implements Serializable {
	
	public String video_id = "";
	public String video_title = "";
	public String video_desc = "";
}
