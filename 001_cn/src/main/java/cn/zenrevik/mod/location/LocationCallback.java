/*
 * Receives a location lookup's outcome: country, province and city, or an error message.
 */
package cn.zenrevik.mod.location;

public interface LocationCallback {
	public void onLocated(String country, String province, String city);

	public void onError(String msg);
}
