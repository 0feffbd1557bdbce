/*
 * Holds a product's license details, saves them under a licenseKey XML element, and checks a key
 * either locally or against a license server. Keys starting with FLOAT: name a server as
 * host[:port] and go through LicenseClient.connect; other keys go to the subclass's validateKey.
 * Setting or loading a key recomputes the evaluation flag and the product id from the key text.
 * Listeners hear of changes only through notifyListeners, which clearKey calls.
 */
package com.app.license;

import com.app.platform.XmlSettings;

import java.util.LinkedList;

import org.jdom.Element;

public abstract class LicensedProduct extends XmlSettings
{
	private static final String LICENSE_KEY_TAG = "licenseKey";
	private static final String NAME_TAG = "name";
	private static final String COMPANY_TAG = "company";
	private static final String KEY_TAG = "key";
	
	private LinkedList<LicenseListener> listeners = new LinkedList<LicenseListener>();
	private String name = "";
	private String company = "";
	private String key = "";
	private String message = "";
	private boolean evaluation;
	private int status;
	private String productId;
	
	public static final String FLOAT_PREFIX = "FLOAT:";
	
	private static final String SUBSCRIPTION_PREFIX = "S-";

	public void addListener(LicenseListener listener) {
		listeners.addLast(listener);
	}
	
	public void removeListener(LicenseListener listener) {
		listeners.remove(listener);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getCompany() {
		return company;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}

	public String getKey() {
		return key;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setKey(String key) {
		this.key = key;
		updateDerivedFields();
	}
	
	public boolean isEvaluation() {
		return evaluation;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getProductId() {
		return productId;
	}
	
	@Override
	public void saveToXml(Element root) {
		Element licenseKey = new Element(LICENSE_KEY_TAG);
		setAttribute(licenseKey, NAME_TAG, name);
		setAttribute(licenseKey, COMPANY_TAG, company);
		setAttribute(licenseKey, KEY_TAG, key);
		root.addContent(licenseKey);
	}

	@Override
	public void loadFromXml(Element root) {
		Element	licenseKey = root.getChild(LICENSE_KEY_TAG);
		if (licenseKey != null) {
			name = getStringAttribute(licenseKey, NAME_TAG, name);
			company = getStringAttribute(licenseKey, COMPANY_TAG, company);
			key = getStringAttribute(licenseKey, KEY_TAG, key);
			updateDerivedFields();
		}
	}
	
	public int validate(String key, LicenseBroadcast.BroadcastListener broadcastListener, boolean saveResult)
	{
		if (key == null) {
			key = this.key;
		}
		// Only locally checked keys are announced on the network; floating and subscription keys
		// are not, and nothing is announced when saveResult is false.
		if (saveResult && !key.startsWith(FLOAT_PREFIX) && 
				!key.startsWith(SUBSCRIPTION_PREFIX)) 
		{
			LicenseBroadcast.broadcast(key, broadcastListener);
		}
		return check(key);
	}
	
	public int validateWithCallback(String key, LicenseBroadcast.BroadcastListener broadcastListener)
	{
		return validate(key, broadcastListener, true);
	}
	
	public int check(String key) 
	{
		int result;
		if (key == null)
			key = this.key;
		if (key.startsWith(FLOAT_PREFIX)) {
			// floating license: "FLOAT:host[:port]"
			String host = key.substring(FLOAT_PREFIX.length());
			// The last colon splits off the port: 'FLOAT:srv:8000' gives host 'srv' and port 8000.
			// A non-numeric port leaves -1, which means the client's default port, and the host
			// still loses the text after the colon.
			int separator = host.lastIndexOf(':');
			int port = -1;
			if (separator > -1) {
				try {
					port = Integer.parseInt(host.substring(separator + 1));
				} catch (NumberFormatException e) {
				}
				host = host.substring(0, separator);
			}
			// The product is passed only when a subclass makes isSubscription non-null, which adds
			// name and company to the handshake.
			result = LicenseClient.connect(host, port, getClientVersion(), getFailureHandler(), 
					isSubscription() == null ? null : this);
			// After a refusal or an error, the client's server message keeps its earlier value.
			message = LicenseClient.getServerMessage();
			onCheckResult(result > 0 || result == LicenseClient.RESULT_OK);
		} else {
			result = validateKey(key);
		}
		return result;
	}
	
	// a non-null value makes the license server connection also send name and company
	
	protected Boolean isSubscription() {
		return null;
	}
	
	protected void onCheckResult(boolean isValid) {
		
	}

	public int checkStoredKey()
	{
		return check(key);
	}

	public void notifyListeners() 
	{
		LicenseEvent event = new LicenseEvent(this);
		for (LicenseListener listener : listeners) {
			listener.onLicenseChanged(event);
		}
	}

	public void clearKey() {
		// A floating key is kept; other keys are blanked and the listeners are told.
		if (!key.startsWith(FLOAT_PREFIX)) {
			this.key = "";
			notifyListeners();
		}
	}
	
	protected abstract int validateKey(String key);
	protected abstract String getProductCode();
	
	/**
	 * With this default null listener, connect starts no keep-alive session.
	 */
	protected LicenseClient.DisconnectListener getFailureHandler() {
		return null;
	}
	
	protected int getClientVersion() {
		return 1;
	}
	
	private void updateDerivedFields()
	{
		// A blank key, which the entry panel may accept, is no licence: it counts as evaluation.
		evaluation = key.length() == 0 || key.startsWith("E");
		// The product id is the product code plus the key's first letter plus the text between the
		// second-to-last '#' and the next dash. With code 'P', key 'L#Q7-9#k' gives 'PLQ7'; with
		// fewer than two '#', 'unknown' is appended.
		int lastHash = key.lastIndexOf('#');
		int beforeLastHash = key.lastIndexOf('#', lastHash - 1);
		int firstDash = key.indexOf('-', beforeLastHash);
		
		productId = getProductCode();
		if (beforeLastHash > -1 && firstDash > -1 && firstDash > beforeLastHash + 1)
			productId += key.substring(0, 1) + key.substring(beforeLastHash + 1, firstDash);
		else 
			productId += "unknown";
	}

}
