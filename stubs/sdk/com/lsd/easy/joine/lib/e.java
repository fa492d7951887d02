// Stand-in for the EasyJoine smart-config SDK (com.lsd.easy.joine.lib), which no registry serves.
// The result of a configuration: a is 0 on success (b holds the device MAC), -1 on timeout.
package com.lsd.easy.joine.lib;

public class e {

	public int a;
	public String b;
}
