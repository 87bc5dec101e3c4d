package eu.zenlavio.androidlib;

/**
 * Where a friend plays: the table id (rank), the room id (value) and the table's title (label).
 */
public class GameInfo {

	private int rank;
	private int value;
	private String label;
	private boolean enabled;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
