/*
 * Checks how CloudiatorSettings falls back to the shared keys: a removed per-user key (dataplay
 * user, molpro tenant) takes the shared value, while a key that is present keeps its own value,
 * even an empty dataplay password or molpro's own avzone. Values such as zone-a come from
 * StandIns.configFile.
 */
package eu.sollerix.cloudiator;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class CloudiatorSettingsTest {

	@Test
	public void onlyMissingUserKeysFallBackToTheSharedOnes() throws Exception {
		Hashtable<String, Object> properties = StandIns.configFile();
		properties.remove("cloudiator_user_dataplay");
		properties.put("cloudiator_pass_dataplay", "");
		properties.remove("cloudiator_tenant_molpro");
		properties.put("cloudiator_avzone_molpro", "zone-m");
		CloudiatorSettings settings = new CloudiatorSettings(properties);

		assertEquals("admin@sollerix.eu", settings.getDataplayUser());
		assertEquals("", settings.getDataplayPassword());
		assertEquals("dataplay", settings.getDataplayTenant());
		assertEquals("zone-a", settings.getDataplayAvZone());
		assertEquals("molpro@sollerix.eu", settings.getMolproUser());
		assertEquals("admin", settings.getMolproTenant());
		assertEquals("zone-m", settings.getMolproAvZone());
	}
}
