/*
 * Reads the first CPU core's maximum frequency by running cat on its sysfs file and collecting the
 * output. It returns "N/A" if starting or reading the process throws an IOException, and trims
 * surrounding whitespace from either result.
 */
package app.game;

import java.io.IOException;
import java.io.InputStream;

public final class CpuInfo {
	
	public static String readMaxCpuFreq() {
		String result = "";
	    try {
	        String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
	        ProcessBuilder cmd = new ProcessBuilder(args);
	        
	        Process process = cmd.start();
	        InputStream in = process.getInputStream();
	        byte[] re = new byte[24];
	        
	        try {
	            while(in.read(re) != -1){
	                result = result + new String(re);
	            }
	        } finally {
	            in.close();
	            process.destroy();
	        }
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        result = "N/A";
	    }
	    return result.trim();
	}
	
}
