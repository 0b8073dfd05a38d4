/*
 * Holds update-check data: the update and forced-update flags, the new version, its download
 * location and a description.
 */
package net.ralritix.car.bean;

public class UpdateVersionBean {

	public String needUpdate;//是否需要更新，
	public String forceUpdate;//是否强制更新，
	public String version;//新版本号，
	public String downloadUrl;//下载地址，
	public String newVersionDesc;//更新描述，
	
}
