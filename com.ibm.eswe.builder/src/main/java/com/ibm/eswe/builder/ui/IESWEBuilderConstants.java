package com.ibm.eswe.builder.ui;

/**
 * Fields of an interface are implicitly public, static and final, so any class implementing this
 * interface can use these names unqualified.
 */
public interface IESWEBuilderConstants
{
	/**
	 * Plain literal values, not localized, unlike the display arrays further down; they are stored
	 * and compared exactly as written.
	 */
	public final static String ESWE_PROP_J9 = "j9";
    	public final static String ESWE_PROP_CUSTOM = "custom";
	/**
	 * Only the string value is defined here; any code that reads or writes this name must use the
	 * same spelling.
	 */
	public final static String ESWE_FILE_HEADER = "eswe.properties";
	
	/** Target device type key */
	public final static String DEVICE_TYPE = "device.type";
	/** Target device operating system key */
	public final static String DEVICE_OS = "device.os";
	/** Target device architecture key */
	public final static String DEVICE_ARCH = "device.arch";
	/** JVM type key */
	public final static String JVM_TYPE = "jvm.type";
	/** Custom JVM location key */
	public final static String JVM_CUSTOM_LOCATION = "jvm.custom.location";
	/** Default root key */
	public final static String ROOT_DEFAULT = "root.default";
	/** Custom root location key */
	public final static String ROOT_CUSTOM_LOCATION = "root.custom.location";
	/** Output format key */
	public final static String OUTPUT_FORMAT = "output.format";
	/** Output location key */
	public final static String OUTPUT_LOCATION = "output.location";	
	/** Indicating the J9 class library to use */
	public final static String J9_JCL = "j9.jcl";
	/** Indicating the format we will use for our image */
	public final static String J9_FORMAT = "j9.format";
	/** Indicating if the VM will be launched in Debug mode */
	public final static String J9_DEBUG = "j9.debug";
	/** Indicating if we'll use JIT or not */
	public final static String J9_JIT = "j9.jit";
	/** Indicating if we'll use AOT or not */
	public final static String J9_AOT = "j9.aot";
    	/** Indicating if fdlibm can be used or not */
	public final static String J9_FDLIBM = "j9.fdlibm";
	/** Indicating if profiling is enabled or not. 
	 *  ( if needed ) */
	public final static String J9_PROFILING = "j9.profiling";
	/** Indicating the VM will be launched in verbose mode */
	public final static String J9_VERBOSE = "j9.verbose";
	/** Indicating the VM bootclasspath property */
	public final static String STARTUP_BOOTCLASSPATH = "startup.bootclasspath";
	/** Indicating the VM classpath property, 
	 *  if the user wants to switch to using "-classpath" */
	public final static String STARTUP_CLASSPATH = "startup.classpath";
	/** Indicating the VM java.properties property */
	public final static String STARTUP_JAVA_PROPS = "startup.java.props";
	
	/** Indicating if we are building an image with SMF console or not */
	public final static String SMF_CONSOLE = "smf.console";
	/** Indicating what port we should use for SMF Console */
	public final static String SMF_CONSOLE_PORT = "smf.console.port";	
	/**
	 * Flag key and its port key, set out like the SMF console pair above.
	 */
	public final static String SMF_BD = "smf.bd";
	public final static String SMF_BD_PORT = "smf.bd.port";	
	/** Indicating if we are intending to use the remote manager */
	public final static String SMF_RM = "smf.rm";
	/** Indicating what bundle server address remote manager should use */
	public final static String SMF_BUNDLE_SERVER_ADDRESS = "smf.bundle.server.address";
	/** Indicating what bundle server port remote manager should use */
	public final static String SMF_BUNDLE_SERVER_PORT = "smf.bundle.server.port";	
    /** Indicating the language list */
    public final static String LANGUAGE = "languages";
	/** Indicating the custom bundle list */
	public final static String CUSTOM_BUNDLES = "custom.bundles";
	/** Indicating the system SMF bundle list */
	public final static String SYSTEM_SMF_BUNDLES = "system.smf.bundles";
	/** Indicating the system ESWE bundle list */
	public final static String SYSTEM_ESWE_BUNDLES = "system.eswe.bundles";
	
	/** The available J9 class libraries */
	public final static String[] J9_JCLS = 
	{
		ESWEBuilderMessages.getString("J9Options.Foundation"),      //$NON-NLS-1$
		ESWEBuilderMessages.getString("J9Options.Max"),          //$NON-NLS-1$
		ESWEBuilderMessages.getString("J9Options.RM")    //$NON-NLS-1$
	};
	
	/** The format of our final output */
	public final static String[] J9_FORMATS = 
	{
		ESWEBuilderMessages.getString("J9Options.JAR"),        //$NON-NLS-1$
		ESWEBuilderMessages.getString("J9Options.JXE")        //$NON-NLS-1$
	};
	
    /**
     * Property key; its value is not checked by anything in this interface.
     */
    public final static String RM_SUPPLY_LIB = "rm.supply.lib";
    
    /**
     * Property key; like the others, it must not collide with another key in the same properties
     * set.
     */
    public final static String BUNDLE_SIZE = "bundle.size";
    
    /**
     * Every array here is filled by ESWEBuilderMessages lookups when the interface is first
     * initialized. The entries are display text in the locale active at that moment and are not
     * refreshed later. The dots and parentheses belong to the message keys and must match the
     * bundle exactly. The trailing comma after the last entry is legal Java and adds no element.
     */
    public final static String DEVICE_TYPES[] = 
    {
		ESWEBuilderMessages.getString("PlatformOptions.PocketPC"),       //$NON-NLS-1$
		ESWEBuilderMessages.getString("PlatformOptions.Zaurus"),         //$NON-NLS-1$
		ESWEBuilderMessages.getString("PlatformOptions.PC(Red_Hat_Linux_8.1)"),       //$NON-NLS-1$
		ESWEBuilderMessages.getString("PlatformOptions.PC(Windows_2000)"),     //$NON-NLS-1$		
		ESWEBuilderMessages.getString("PlatformOptions.PC(Windows_XP)"),       //$NON-NLS-1$
    	ESWEBuilderMessages.getString("PlatformOptions.Custom"),       //$NON-NLS-1$
    };
    
    /** A list of target device operating systems */
    public final static String OS_TYPES[] = 
    {
	ESWEBuilderMessages.getString("PlatformOptions.AIX"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.DigitalUnix"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.FreeBSD"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.HPUX"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.IRIX"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.Linux"),//$NON-NLS-1$				
	ESWEBuilderMessages.getString("PlatformOptions.MacOS"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.NetBSD"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.Netware"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.OpenBSD"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.OS2"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.QNX"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.Solaris"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.SunOS"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.VxWorks"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.Windows95"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.Windows98"),//$NON-NLS-1$	
	ESWEBuilderMessages.getString("PlatformOptions.WindowsCE"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.WindowsNT"),//$NON-NLS-1$	
	ESWEBuilderMessages.getString("PlatformOptions.Windows2000"),//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.WindowsXP")//$NON-NLS-1$		
    };

    /** A list of target device processor types */
    public final static String PROCESSOR_TYPES[] = 
    {
	ESWEBuilderMessages.getString("PlatformOptions.68k"),			//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.ARM"),			//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.Alpha"),			//$NON-NLS-1$				
	ESWEBuilderMessages.getString("PlatformOptions.Ignite"),		//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.Mips"),			//$NON-NLS-1$
	ESWEBuilderMessages.getString("PlatformOptions.PArisc"),		//$NON-NLS-1$			
	ESWEBuilderMessages.getString("PlatformOptions.PowerPC"),		//$NON-NLS-1$	
	ESWEBuilderMessages.getString("PlatformOptions.Sparc"),   		//$NON-NLS-1$	
	ESWEBuilderMessages.getString("PlatformOptions.x86")   			//$NON-NLS-1$
    };
    /** A list of image output formats */
    public final static String OUTPUT_FORMAT_TYPES[] = 
    {
	ESWEBuilderMessages.getString("PlatformOptions.ipk"),			//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.tar"),			//$NON-NLS-1$		
	ESWEBuilderMessages.getString("PlatformOptions.tar.gz"),			//$NON-NLS-1$				
	ESWEBuilderMessages.getString("PlatformOptions.zip")			//$NON-NLS-1$
    };

    
}
