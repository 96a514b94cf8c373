/*
 * Immutable holder for a component's name, instance count and the cloud, image, location and
 * hardware ids it uses; every field is public, final and set only by the constructor.
 */
package eu.sollerix.cloudiator;

public class DataPlayComponent {
	public final String name;
	public final int instances;
	public final long idCloud;
	public final long idImage;
	public final long idLocation;
	public final long idHardware;
	public DataPlayComponent(String name, int instances, long idCloud, long idImage, long idLocation, long idHardware) {
		this.name = name;
		this.instances = instances;
		this.idCloud = idCloud;
		this.idImage = idImage;
		this.idLocation = idLocation;
		this.idHardware = idHardware;
	}
	@Override
	public String toString() {
		return "DataPlay "
				+ "Component [name=" + name + ", "
				+ "idCloud=" + idCloud + ", idImage=" + idImage + ", "
				+ "idLocation=" + idLocation + ", idHardware=" + idHardware + "]";
	}	
}
