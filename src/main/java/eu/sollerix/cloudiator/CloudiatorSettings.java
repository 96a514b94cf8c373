/*
 * Holds the Cloudiator connection settings delivered by OSGi Configuration Admin and exposes them
 * through a static INSTANCE that other classes read. updated() stores the received dictionary and
 * then notifies the Activator; the getters read String values under fixed keys. The dataplay and
 * molpro getters fall back to the general user, password, tenant and zone whenever their own key
 * is absent. deactivate clears INSTANCE so that a later activation can construct the component
 * again.
 */
package eu.sollerix.cloudiator;

import java.util.Dictionary;
import java.util.logging.Logger;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.component.ComponentContext;

public class CloudiatorSettings implements ManagedService {
	
	/**
	 * Keys looked up in the configuration dictionary; a value stored under any of them must be a
	 * String, or the getter's cast throws ClassCastException.
	 */
	private static final String cloudiator_url = "cloudiator_url";
	private static final String cloudiator_user = "cloudiator_user";
	private static final String cloudiator_pass = "cloudiator_pass";
	private static final String cloudiator_tenant = "cloudiator_tenant";
	private static final String cloudiator_default_avzone = "cloudiator_default_avzone";
	
	/**
	 * Per-profile keys; when one of them is missing, the matching getter logs this and returns the
	 * general value for that key instead.
	 */
	private static final String cloudiator_dataplay_user = "cloudiator_user_dataplay";
	private static final String cloudiator_dataplay_pass = "cloudiator_pass_dataplay";
	private static final String cloudiator_dataplay_tenant = "cloudiator_tenant_dataplay";
	private static final String cloudiator_dataplay_avzone = "cloudiator_avzone_dataplay";

	private static final String cloudiator_molpro_user = "cloudiator_user_molpro";
	private static final String cloudiator_molpro_pass = "cloudiator_pass_molpro";
	private static final String cloudiator_molpro_tenant = "cloudiator_tenant_molpro";
	private static final String cloudiator_molpro_avzone = "cloudiator_avzone_molpro";
	
    private static final Logger logger = Logger.getLogger(CloudiatorSettings.class.getName());
	/**
	 * Shared mutable reference read by ColosseumUser and CamelEntryPoint; it is null before the
	 * first construction and again after deactivate.
	 */
	public static CloudiatorSettings INSTANCE;
	
	private Dictionary<String, ?> properties;

	/**
	 * Only this constructor registers INSTANCE, and a second call throws until deactivate clears it.
	 * The properties stay null until updated() gets a configuration, so every getter throws
	 * NullPointerException before then.
	 */
	public CloudiatorSettings() {
		super();
		if(INSTANCE!=null) throw new RuntimeException("Instantiating new CloudiatorSettings is not allowed!");
		INSTANCE = this;
	}
	
	/**
	 * Unlike the no-argument constructor, this one neither checks nor sets INSTANCE, so it can
	 * build extra objects straight from a dictionary.
	 */
	public CloudiatorSettings(Dictionary<String, ?> _properties) {
		properties = _properties;
	}

	public String getUrl() {
		return (String) properties.get(cloudiator_url);
	}

	public String getUser() {
		return (String) properties.get(cloudiator_user);
	}
	
	public String getPass() {
		return (String) properties.get(cloudiator_pass);
	}

	public String getTenant() {
		return (String) properties.get(cloudiator_tenant);
	}

	public String getDefaultAvZone() {
		return (String) properties.get(cloudiator_default_avzone);
	}

	/**
	 * Example: with cloudiator_user set and cloudiator_user_dataplay absent, the lookup yields
	 * null, a line is logged, and getUser() is returned; if the general key is absent too, the
	 * result is null.
	 */
	public String getDataplayUser() {
		String u = (String) properties.get(cloudiator_dataplay_user);
		if (u != null) return u;
		logger.info("no dataplay user found, using default user.");
		return getUser();
	}
	
	public String getDataplayPassword() {
		String u = (String) properties.get(cloudiator_dataplay_pass);
		if (u != null) return u;
		logger.info("no dataplay passwrd found, using default passwrd.");
		return getPass();
	}

	public String getDataplayTenant() {
		String u = (String) properties.get(cloudiator_dataplay_tenant);
		if (u != null) return u;
		logger.info("no dataplay tenant found, using default tenant.");
		return getTenant();
	}

	public String getDataplayAvZone() {
		String u = (String) properties.get(cloudiator_dataplay_avzone);
		if (u != null) return u;
		logger.info("no dataply av zone found, using default zone.");
		return getDefaultAvZone();
	}

	/**
	 * Same fallback as the dataplay getters, but read from the molpro keys.
	 */
	public String getMolproUser() {
		String u = (String) properties.get(cloudiator_molpro_user);
		if (u != null) return u;
		logger.info("no molpro user found, using default user.");
		return getUser();
	}
	
	public String getMolproPassword() {
		String u = (String) properties.get(cloudiator_molpro_pass);
		if (u != null) return u;
		logger.info("no molpro passwrd found, using default passwrd.");
		return getPass();
	}

	public String getMolproTenant() {
		String u = (String) properties.get(cloudiator_molpro_tenant);
		if (u != null) return u;
		logger.info("no molpro tenant found, using default tenant.");
		return getTenant();
	}

	public String getMolproAvZone() {
		String u = (String) properties.get(cloudiator_molpro_avzone);
		if (u != null) return u;
		logger.info("no molpro av zone found, using default zone.");
		return getDefaultAvZone();
	}
	  
	// the password is masked because this text is printed on every update
	@Override public String toString() {
		return "CloudiatorSettings [getUrl()=" + getUrl() + ", getUser()=" + getUser() + ", getPass()=" + (getPass() != null ? "****" : null)
				+ ", getTenant()=" + getTenant() + ", getDefaultAvZone()=" + getDefaultAvZone() + "]";
	}

	/**
	 * Re-points INSTANCE to whichever object received the update. Under the ManagedService
	 * contract the dictionary may be null when no configuration exists; that call changes nothing.
	 */
	public void updated(Dictionary<String, ?> properties) throws ConfigurationException {
		if (properties == null) return;
		CloudiatorSettings.INSTANCE = this;
		this.properties = properties;
		System.out.println("new CloudiatorSettings: " + this);
		// Runs after INSTANCE and properties are set, so any code the Activator triggers already
		// sees the new values.
		Activator.settingsConfigured();
	}
	
	/**
	 * Nothing happens on activation; the getters become usable only once updated() has stored a
	 * dictionary.
	 */
	public void activate(ComponentContext context) throws Exception {
	}
	
	public void deactivate(ComponentContext context) throws Exception {
		// Clearing INSTANCE lets the no-argument constructor pass its check on the next
		// activation.
		INSTANCE = null;
	}
}
