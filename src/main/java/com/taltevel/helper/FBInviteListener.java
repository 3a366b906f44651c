/*
 * Receives the result of a Facebook app invite: sent, or not sent.
 */
package com.taltevel.helper;

public interface FBInviteListener {
	public void onInviteSuccess();
	public void onInviteFailed();
}
