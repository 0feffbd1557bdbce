package com.app.platform;

import com.app.common.widgets.FileChooser;
import com.install4j.api.windows.WinEnvVars;
import com.install4j.runtime.installer.platform.win32.FolderInfo;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JFileChooser;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * Platform specific utility methods.
 */
public class Platform {
	public interface CompletionCallback {
		public void onComplete();

	}
	/**
	 * Callback that is notified at most once by <code>notifyListenerOnce()</code>.
	 */
	
	private static Platform.CompletionCallback listener;
	/**
	 * Once set, the flag is never reset, so a newly set listener is not notified if an earlier one
	 * already was.
	 */
	private static boolean listenerNotified = false;
	
	public static void setListener(CompletionCallback listener) {
		Platform.listener = listener;
	}
	public static void notifyListenerOnce() {
		// Not synchronized, so concurrent callers could both notify.
		if(listener!=null && !listenerNotified) {
			listener.onComplete();
			listenerNotified = true;
		}
	}
	
	
	/** Possible operation systems. The OS type is used throughout the platform class for performance reasons.
	 */
	public static final int OS_OTHER = 0,
			OS_WINDOWS = 1,
			OS_LINUX = 2,
			OS_SOLARIS = 3,
			OS_MAC = 4,
			OS_HPUX = 5,
			OS_AIX = 6;


	private static final String ARCH_AMD64 = "amd64";
	private static final String ARCH_SPARCV9 = "sparcv9";
	private static final String ARCH_PPC64 = "ppc64";

	/**
	 * Fixed at class initialization from os.name and used by the per-type lookups below.
	 */
	private static int osType;
	private static File installDir;

	/**
	 * Possible platform ids.
	 */
	public static final String PLATFORM_UNKNOWN = "unknown",
			PLATFORM_WINDOWS = "windows",
			PLATFORM_LINUX_X86 = "linux-x86",
			PLATFORM_SOLARIS_SPARC = "solaris-sparc",
			PLATFORM_MACOS = "macos",
			PLATFORM_WINDOWS_X64 = "windows-x64",
			PLATFORM_LINUX_X64 = "linux-x64",
			PLATFORM_SOLARIS_SPARCV9 = "solaris-sparcv9",
			PLATFORM_SOLARIS_X86 = "solaris-x86",
			PLATFORM_SOLARIS_X64 = "solaris-x64",
			PLATFORM_HPUX_PARISC = "hpux-parisc",
			PLATFORM_HPUX_PARISC64 = "hpux-parisc64",
			PLATFORM_AIX_PPC = "aix-ppc",
			PLATFORM_AIX_PPC64 = "aix-ppc64";

	public static final String NO_NATIVE_LIBS_PROPERTY = "ejt.noNativeLibs";

	/**
	 * Application-wide constants for the underlying <code>Operating System</code>.
	 */
	public final static String OS_NAME = System.getProperty("os.name"),
			OS_ARCH = System.getProperty("os.arch"),
			OS_VERSION = System.getProperty("os.version"),
			PATH_SEPARATOR = System.getProperty("path.separator");

	static {
		// Order matters only where detectors could overlap; the first match wins.
		if (isWindows()) osType = OS_WINDOWS;
		else if (isLinux()) osType = OS_LINUX;
		else if (isSunOS()) osType = OS_SOLARIS;
		else if (isMac()) osType = OS_MAC;
		else if (isHpUx()) osType = OS_HPUX;
		else if (isAix()) osType = OS_AIX;
		else	osType = OS_OTHER;
	}

	private static Properties environment;
	private static String[] scriptExtensions;
	private static String browserCommandTemplate;

	public static void setInstallDir(File dir) {
		installDir = dir;
	}

	public static File getInstallDir() {
		return installDir;
	}

	public static void setBrowserCommandTemplate(String template) {
		browserCommandTemplate = template;
	}

	/**
	 * An instance method, unlike the static setter, and callable only from inside this class since
	 * the constructor is private.
	 */
	public String getBrowserCommandTemplate() {
		return browserCommandTemplate;
	}

	private Platform() {
	}
	//--------------------------Functional---------------------------
	/**
	 * Open a web browser on the specified URL.
	 * @param parent The parent window
	 * @param url The URL to show
	 */
	public static void openURL(URL url, Window parent) throws BrowserException {
		openURLString(url.toExternalForm(), parent);
	}

	public static void openURLString(String url, Window parent) throws BrowserException {

        // A non-empty template takes precedence over the platform default browser.
        if ( (browserCommandTemplate != null) && (browserCommandTemplate.length() != 0) )
        	execBrowserTemplate(url);
        else
        	openBrowser(url, parent);
	}

	/**
	 * Opens a mail client.
	 * @param mailto email address
	 * @param subject Mail subject
	 * @param message Mail message
	 * @param parent The parent window
	 */
	public static void openMailTo(String mailto, String subject, String message, Window parent)
	throws MailClientMissingException, BrowserException {
		String mailtoURL = "mailto:" + mailto;
		if (subject != null) mailtoURL += "?subject=" + subject;
		// The subject and body are appended without URL encoding; only spaces are escaped, and
		// only on the Mac.
		if (message != null) mailtoURL += ((subject == null)?"?":"&") + "body=" + message;

		if (isWindows()) {
			execCommand("rundll32.exe url.dll,FileProtocolHandler " + mailtoURL);
		} else	if (isMac()) {
			mailtoURL = escapeSpaces(mailtoURL);
			openURLString(mailtoURL, parent);
		} else {
			// No mail client can be launched on other platforms.
			throw new MailClientMissingException();
		}
	}


	//System type detectors
	/**
	 * Checks, wether the system is SunOS (Solaris).
	 * @return <code>true</code>, if the system is SunOS<br>
	 * 	<code>false</code> otherwise.
	 */
	public static boolean isSunOS() {
		return (OS_NAME.equals("SunOS"))  ;
	}


	public static boolean isSolarisSparc() {
		return isSunOS() && (OS_ARCH.equals("sparc"));
	}


	public static boolean isSolarisX86() {
		// Matches any architecture containing "86", such as x86 or i386, and also "x86_64".
		return isSunOS() && (OS_ARCH.indexOf("86") > -1);
	}


	public static boolean isSolarisAmd64() {
		return isSunOS() && (OS_ARCH.equals(ARCH_AMD64));
	}


	public static boolean isSolarisSparcV9() {
		return isSunOS() && (OS_ARCH.equals(ARCH_SPARCV9));
	}


	public static boolean isLinux() {
		return OS_NAME.toLowerCase().startsWith("linux");
	}


	public static boolean isLinuxX86() {
		return isLinux() && OS_ARCH.indexOf("86") > -1;
	}


	public static boolean isLinuxAmd64() {
		return isLinux() && (OS_ARCH.equals(ARCH_AMD64));
	}


	public static boolean isAix() {
		return OS_NAME.toLowerCase().equals("aix");
	}


	public static boolean isAixPpc64() {
		return isAix() && (OS_ARCH.equals(ARCH_PPC64));
	}


	public static boolean isWindows() {
		return OS_NAME.toLowerCase().startsWith("win");
	}


	public static boolean isWindowsX86() {
		return isWindows() && (OS_ARCH.indexOf("86") > -1);
	}


	public static boolean isWindowsAmd64() {
		return isWindows() && (OS_ARCH.equals(ARCH_AMD64));
	}


	/**
	 * Checks, wether the system is a Macintosh.
	 * @return <code>true</code>, if the system is a Macintosh<br>
	 * 	<code>false</code> otherwise.
	 */
	public static boolean isMac() {
		return OS_NAME.toLowerCase().startsWith("mac");
	}


	public static boolean isWindows9x() {
		return (OS_NAME.startsWith("Windows 98"))
				|| (OS_NAME.startsWith("Windows 95"))
				|| (OS_NAME.startsWith("Windows Me"));
	}


	public static boolean isWindows2000OrXp() {
		return OS_NAME.startsWith("Windows 2000") || OS_NAME.startsWith("Windows XP");
	}

	public static boolean isWindowsVistaOrLater() {
		// Any Windows whose major version is 6 (Vista, 7, 8) or more (such as "10.0") is Vista or later.
		return OS_NAME.toLowerCase().startsWith("windows vista") || (isWindows()
            && Integer.parseInt(OS_VERSION.split("\\.")[0]) >= 6);
	}

	public static boolean isHpUx() {
		return OS_NAME.equals("HP-UX");
	}


	public static boolean isHpUxParisc() {
		// Only PA_RISC2.0 and PA_RISC2.0W count; other HP-UX architectures yield false.
		return isHpUxParisc20() || isHpUxParisc20W();
	}


	public static boolean isHpUxParisc20() {
		return isHpUx() && (OS_ARCH.equals("PA_RISC2.0"));
	}


	public static boolean isHpUxParisc20W() {
		return isHpUx() && (OS_ARCH.equals("PA_RISC2.0W"));
	}

	public static File[] getSearchRoots() {
		List searchRoots = new ArrayList();
		if (isWindows()) {
			File[] roots = File.listRoots();
			for (int i = 0; i < roots.length; i++) {
				addIfExists(searchRoots, roots[i]);
			}
		}
		else if (isMac()) {
			addIfExists(searchRoots, new File("/System/Library/Frameworks/JavaVM.framework/Versions"));
		}
		else {
			addIfExists(searchRoots, new File("/usr"));
			addIfExists(searchRoots, new File("/opt"));
			addIfExists(searchRoots, new File("/home"));
		}
		return (File[]) searchRoots.toArray(new File[searchRoots.size()]);
	}

	private static void addIfExists(List searchRoots, File path) {
		if (isWindows()) {
			// With native libraries disabled, every root is kept because the drive type cannot be
			// queried.
			if (Boolean.getBoolean(NO_NATIVE_LIBS_PROPERTY)) {
				searchRoots.add(path);
			} else if (FolderInfo.getDriveType(path.getPath()) == 3) {
				// drive type 3: local fixed disk
				searchRoots.add(path);
			}
		} else if (path.exists()) {
			searchRoots.add(path);
		}
	}

	/**
	 * Gets the native platform id string, e.g. <code>windows</code>, <code>windows-x64</code>,
	 * <code>linux-x86</code> or <code>solaris-sparcv9</code>.
	 *
	 * @param is64Bit
	 *            <code>true</code> if the id of the 64-bit variant is wanted<br>
	 *            <code>false</code> otherwise
	 * @return the platform id string for the given arguments
	 */
	public static String getPlatformId(boolean is64Bit) {
		// The id reflects the OS family and the is64Bit argument, not the running JVM's
		// architecture, except where checks use OS_ARCH.
		if (isWindows()) {
			return is64Bit ? PLATFORM_WINDOWS_X64 : PLATFORM_WINDOWS;
		}
		if (isLinuxX86() || isLinuxAmd64()) {
			return is64Bit ? PLATFORM_LINUX_X64 : PLATFORM_LINUX_X86;
		}
		// Solaris SPARC is tested before the generic SunOS branch so that SPARC does not fall into
		// the x86 ids.
		if (isSolarisSparc() || isSolarisSparcV9()) {
			return is64Bit ? PLATFORM_SOLARIS_SPARCV9 : PLATFORM_SOLARIS_SPARC;
		}
		if (isSunOS()) {
			return is64Bit ? PLATFORM_SOLARIS_X64 : PLATFORM_SOLARIS_X86;
		}
		if (isMac()) {
			// No 64-bit Mac id exists, so a 64-bit request yields unknown.
			return is64Bit ? PLATFORM_UNKNOWN : PLATFORM_MACOS;
		}
		if (isHpUxParisc()) {
			return is64Bit ? PLATFORM_HPUX_PARISC64 : PLATFORM_HPUX_PARISC;
		}
		if (isAix()) {
			return is64Bit ? PLATFORM_AIX_PPC64 : PLATFORM_AIX_PPC;
		}
		return PLATFORM_UNKNOWN;
	}

	/**
	 * Get the platform family for the native platform. This string is the part of the 32-bit platform id from
	 * <code>getPlatformId()</code> before the first dash. The values for this method
	 * are: <code>windows</code>, <code>linux</code>, <code>solaris</code>, <code>macos</code>, <code>hpux</code>,
	 * <code>aix</code> and <code>unknown</code>.
	 *
	 * @return the native platform family.
	 */
	public static String getPlatformFamily() {
		String platform = getPlatformId(false);
		int dashIndex = platform.indexOf('-');
		if (dashIndex > -1) {
			return platform.substring(0, dashIndex);
		}
		return platform;
	}

	/**
	 * Construct the library name for the native platform. This method prepends <code>lib</code> or appends
	 * <code>.dll</code>, <code>.jnilib</code>, <code>.sl</code>, or <code>.so</code> to the given
	 * <code>baseName</code> in order to create a name for a native library for the native platform.
	 *
	 * @param baseName
	 *            base name of the library
	 * @return the base name plus the platform-dependent prefix or suffix
	 * @see #getNativeLibraryExtension()
	 */
	public static String getNativeLibraryName(String baseName) {
		if (isWindows()) {
			return baseName + ".dll";
		}
		if (isMac()) {
			// The library name suffix for Mac is .jnilib while the extension method returns dylib;
			// they are not interchangeable.
			return "lib" + baseName + ".jnilib";
		}
		if (isHpUx()) {
			return "lib" + baseName + ".sl";
		}
		return "lib" + baseName + ".so";
	}

	/**
	 * Get the platform-dependent filename extension for native libraries on the current platform.
	 *
	 * @return the filename extension
	 */
	public static String getNativeLibraryExtension() {
		if (isWindows()) {
			return "dll";
		}
		if (isMac()) {
			return "dylib";
		}
		if (isHpUx()) {
			return "sl";
		}
		return "so";
	}	/**
	 * Gets the environment variables
	 *
	 * @return Properties object containing environment variables.
	 */
	public static Properties getEnvironment() {
		// Loaded lazily on first use and cached; later environment changes are not seen.
		if (environment == null)
			loadEnvironment();
		return environment;
	}

	/**
	 * Gets the name of the native system-dependent environment variable that contains the <code>PATH</code> for shared
	 * libraries.
	 *
	 * @return the name of the native <code>PATH</code> for shared libraries
	 */
	public static String getLibraryPathVariable() {
		return getLibraryPathVariableFor(osType);
	}

	/**
	 * Gets the name of the environment variable that contains the search path for shared libraries
	 * on the given operating system.
	 *
	 * @param type
	 *            an operating system type, such as <code>OS_WINDOWS</code>.
	 * @return the library variable for the given argument
	 */
	public static String getLibraryPathVariableFor(int type) {
		switch (type) {
		case OS_WINDOWS:
			return "PATH";
		case OS_MAC:
			return "DYLD_LIBRARY_PATH";
		case OS_HPUX:
			return "SHLIB_PATH";
		case OS_AIX:
			return "LIBPATH";
		}
		// Linux, Solaris and any unrecognized type use LD_LIBRARY_PATH.
		return "LD_LIBRARY_PATH";
	}

	public static String[] terminalCommand(String command) {
		return terminalCommandWith(new String[] { command });
	}

	public static String[] terminalCommandWith(String[] command) {
		String[] prefix;
		if (isWindows9x()) {
			prefix = new String[] { "command.com", "/C" };
		} else if (isWindows()) {
			// Opens a new console window that stays open after the command ends; start /WAIT
			// blocks until it is closed.
			prefix = new String[] { "cmd", "/C", "start", "/WAIT", "cmd", "/K" };
		} else {
			// Requires xterm on the PATH; -hold keeps the window after the command exits.
			prefix = new String[] { "xterm", "-hold", "-e" };
		}
		String[] combined = new String[prefix.length + command.length];
		System.arraycopy(prefix, 0, combined, 0, prefix.length);
		System.arraycopy(command, 0, combined, prefix.length, command.length);
		return combined;
	}

	private static void addEnvironmentLine(String line) {
		int i = line.indexOf('=');
		// Lines without '=' are ignored; everything after the first '=' is the value, so values
		// may contain '='.
		if (i > -1) {
			String key = line.substring(0, i);
			String value = line.substring(i + 1);
			environment.setProperty(key, value);
		}
	}

	private static void loadWindowsEnvironment() {
		if (Boolean.getBoolean(NO_NATIVE_LIBS_PROPERTY)) {
			// Falls back to parsing "set" output when native libraries are disabled.
			loadEnvironmentFromCommand("cmd.exe /c set");
		} else {
			environment = WinEnvVars.getenv();
		}
	}

	private static void loadUnixEnvironment() {
		loadEnvironmentFromCommand("/usr/bin/env");
	}

	private static void loadEnvironmentFromCommand(String command) {
		try {
			// The child's error stream is never read; the streams are closed and the process waited for.
			Process p = Runtime.getRuntime().exec(command);
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;

			// Add lines one-by-one as key=value pairs.
			while ((line = in.readLine()) != null) {
				addEnvironmentLine(line);
			}
			in.close();
			p.getErrorStream().close();
			p.getOutputStream().close();
			p.waitFor();
		} catch (IOException exc) {
			exc.printStackTrace();
		} catch (InterruptedException exc) {
			Thread.currentThread().interrupt();
		}
	}

	private static void loadEnvironment() {
		environment = new Properties();
		if (isWindows()) {
			loadWindowsEnvironment();
		} else {
			loadUnixEnvironment();
		}
	}

	private static void execCommand(String command) throws BrowserException {
		if (command != null) {
			try {
				Runtime.getRuntime().exec(command);
			} catch (IOException exc) {
				throwBrowserError();
			}
		}
	}

	/**
	 * Gets the name of the <code>javaw</code>-executable, with the <code>.exe</code> suffix on the Windows plafform
	 * @return the <code>javaw</code>-executable
	 */
	public static String getJavawExecutable() {
		return isWindows() ? "javaw.exe" : "java";
	}

	/**
	 * Gets the name of the <code>java</code>-executable, with the <code>.exe</code> suffix on the Windows plafform
	 * @return the <code>java</code>-executable
	 */
	public static String getJavaExecutable() {
		return isWindows() ? "java.exe" : "java";
	}

	/**
	 * Gets the name of the <code>javadoc</code>-executable, with the <code>.exe</code> suffix on the Windows platform
	 * @return the <code>javadoc</code>-executable
	 */
	public static String getJavadocExecutable() {
		return isWindows() ? "javadoc.exe" : "javadoc";
	}

	/**
	 * Converts the given <code>path</code> to a short name. This is only done on Windows
	 * 95/98/ME.
	 *
	 * @return the short path name
	 */
	public static String toShortPath(String path) {
		if (isWindows9x()) {
			return FolderInfo.getShortPathName(path);
		}
		return path;
	}

	/**
	 * Detects, wether the given String represents a 64bit architecture
	 *
	 * @param arch
	 *            a String, that represents a processor architecture
	 * @return
	 *            <code>true</code> if 64bit architecture<br>
	 *            <code>false</code>, otherwise
	 */
	public static boolean isNative64Arch(String arch) {
		// Recognizes only amd64, sparcv9 and ppc64 by exact name; the argument must not be null.
		return arch.equals(ARCH_AMD64) || arch.equals(ARCH_SPARCV9) || arch.equals(ARCH_PPC64);
	}

	/**
	 * Returns <code>null</code> on the Mac, so that the look and feel can choose its own icon,
	 * and the given <code>icon</code> on all other platforms.
	 * @param icon An arbitrary icon
	 * @return <code>null</code> on the Mac, <code>icon</code> otherwise
	 */
	public static Icon iconForPlatform(Icon icon) {
		if (isMac()) {
			return null;
		}
		return icon;
	}

	/**
	 * Gets the script filename extensions for the current operation system
	 * @return script filename extensions for the current operation system
	 */ public static String[] getScriptExtensions() {
		 if (scriptExtensions == null) {
			 scriptExtensions = scriptExtensionsFor(osType);
		 }
		 return scriptExtensions;
	 }

	 /**
	  * Gets the filename extensions of a script-file for a given operation system
	  * @param type <code>OS_WINDOWS</code>, <code>OS_LINUX</code> or <code>OS_SOLARIS</code>.
	  * @return the script filename extensions; on systems other than Windows the first one is the empty string
	  */
	 public static String[] scriptExtensionsFor(int type) {
		 switch (type) {
		 case OS_WINDOWS:
			 return new String[] { "bat", "cmd" };
		 default:
			 // The empty extension comes first so extensionless scripts are tried before ".sh".
			 return new String[] { "", "sh" };
		 }
	 }

	 /**
	  * Gets the comment prefix for the current operation system
	  * @return comment prefix for the current operation system
	  */
	 public static String getCommentPrefix() {
		 return commentPrefixFor(osType);
	 }

	 /**
	  * Gets the comment prefix depending on the OS.
	  * @param type <code>OS_WINDOWS</code>, <code>OS_LINUX</code> or <code>OS_SOLARIS</code>.
	  * @return comment indicator<br>
	  */
	 public static String commentPrefixFor(int type) {
		 switch (type) {
		 case OS_WINDOWS:
			 return "rem";
		 case OS_LINUX:
		 case OS_SOLARIS:
		 default:
			 return "#";
		 }
	 }

	 // Tools
	 /**Replaces spaces with %20-s.
	  * Used for mailto URLs on the Mac.
	  */ private static String escapeSpaces(String s) {
		  StringBuffer result = new StringBuffer();
		  for (int i = 0, size = s.length(); i < size; i++) {
			  if (s.charAt(i) == ' ') result.append("%20");
			  else result.append(s.charAt(i));
		  } return result.toString();
	  }

	  private static String browserPath;
	  /**
	   * Shows the specified url in the operating system's default web browser.
	   */
	  private static void openBrowser(String urlS, Window parent) throws BrowserException {
		  if (isWindows()) {
			  execCommand("rundll32.exe url.dll,FileProtocolHandler " + urlS);
		  } else if (isMac()) {
			  Class[] paramDescription = new Class[] { String.class };
			  Object[] paramVal = new Object[] { urlS };
			  try {
				  Class c = Class.forName("com.apple.mrj.MRJFileUtils");
				  c.getDeclaredMethod("openURL", paramDescription).invoke(null, paramVal);
			  } catch (ClassNotFoundException cne) {
				  // Mac failures are only printed, and no BrowserException is thrown.
				  System.out.println("ClassNotFoundException in showURL");
			  } catch (NoSuchMethodException nsme) {
				  System.out.println("NoSuchMethodException in showURL");
			  } catch (IllegalAccessException iae) {
				  System.out.println("IllegalAccessException in showURL");
			  } catch (InvocationTargetException ite) {
				  System.out.println("InvocationTargetException in showURL");
			  }
		  } else {
			  // ask the user to choose the browser program
			  if (browserPath == null) {
				  JFileChooser jfc = new FileChooser();
                                  jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				  jfc.setDialogTitle("Please locate the executable of your internet browser.");
				  if(jfc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
                                          browserPath = jfc.getSelectedFile().getPath();
                                  else
                                      return;
			  }

			  // and run the program
			  String[] params = new String[] { browserPath, urlS };
			  try {
				  Runtime.getRuntime().exec(params);
			  } catch (IOException ioe) {
				  // Clears the remembered path so the user is asked again next time.
				  browserPath = null;
				  throwBrowserError();
			  }
		  }
	  }

	  private static void throwBrowserError() throws BrowserException {
		  throw new BrowserException("An error occured while starting the browser.");
	  }

	  private static Perl5Util perl = new Perl5Util();
	  private static void execBrowserTemplate(String urlS) throws BrowserException {
          // Replaces every "$URL" in the template with the URL, quotemeta keeping regex characters
          // in it literal.
          execCommand(perl.substitute("s/\\$URL/" + Perl5Compiler.quotemeta(urlS) + "/g", browserCommandTemplate));
	  }

	  public static class BrowserException extends Exception {
		  public BrowserException(String msg) {
			  super(msg);
		  }
	  }

	  public static class MailClientMissingException extends Exception {
		  public MailClientMissingException() {
			  super("No mail user agent could be found.");
		  }
	  }
}
