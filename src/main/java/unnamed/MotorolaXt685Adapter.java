/*
 * Overrides the adapter's sub-type extra name and sub-id extra name.
 */
package unnamed;

class MotorolaXt685Adapter extends TelephonyAdapter {
	@Override
	public String getSubTypeExtraName() {
		return "subslotcard";
	}

	@Override
	public String getSubIdExtraName() {
		return "sub_id";
	}
}
