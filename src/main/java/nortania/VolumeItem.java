/*
 * Completion entry for a volume: its path, then its normalized label dimmed when present, with the
 * free-space percentage written by layoutFixed.
 */
package nortania;

class VolumeItem extends PathItem
{
	private final VolumeInfo volume;

	public VolumeItem(VolumeInfo vol_)
	{
		super(vol_.getPath());
		this.volume = vol_;
	}

	@Override
	protected void layoutContent(CellRenderer r)
	{
		super.layoutContent(r);
		r.append(this.path);
		final String label = TextUtil.normalize(this.volume.getLabel());
		if (label != null) {
			r.append(" " + label, Styles.dim());
		}
	}

	@Override
	public void layoutFixed(NoticeWriter w)
	{
		w.write(this.volume.getFreePercent() + "% free", Styles.dim());
	}
}
