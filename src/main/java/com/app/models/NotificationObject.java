/*
 * Serializable notification record: String fields starting empty plus an isOpen flag starting
 * false.
 */
package com.app.models;

import java.io.Serializable;

public class NotificationObject implements Serializable{
	public boolean isOpen = false;
	public String tbl_note_id = "";
	public String tbl_note_msg = "";
	public String batch_id = "";
	public String tbl_note_Schedule = "";
	public String tbl_note_status = "";
}
