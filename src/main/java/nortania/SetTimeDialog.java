package nortania;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.jetbrains.annotations.NotNull;

/**	Asks for the modification date and time to set.	*/
public final class SetTimeDialog extends MergeDialogBase
{
	@NotNull
	private Date date;
	private DateTime dateField;
	private DateTime timeField;

	public SetTimeDialog(@NotNull Date date, @NotNull DialogOwner owner)
	{
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, "fmSetTime", "Set Time", "Select the modification time.", owner);
		this.date = date;
		setOkLabel("Set Time");
	}

	@Override
	@NotNull
	protected Control createContents(@NotNull Composite parent)
	{
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new RowLayout());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		dateField = new DateTime(panel, SWT.DATE | SWT.MEDIUM | SWT.DROP_DOWN);
		dateField.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		timeField = new DateTime(panel, SWT.TIME | SWT.MEDIUM);
		timeField.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		return panel;
	}

	@Override
	protected void saveValue()
	{
		Calendar day = Calendar.getInstance();	// the date field counts in the locale's calendar, as filled in (Buddhist years in th_TH)
		day.clear();
		day.set(dateField.getYear(), dateField.getMonth(), dateField.getDay());
		LocalDateTime time = LocalDate.ofInstant(day.toInstant(), ZoneId.systemDefault()).atTime(timeField.getHours(),
			timeField.getMinutes(), timeField.getSeconds());
		// a time the clocks show twice (summer time ending) keeps the file's offset, so an unchanged time stays the same
		ZoneId zone = ZoneId.systemDefault();
		date = Date.from(ZonedDateTime.ofLocal(time, zone, zone.getRules().getOffset(date.toInstant())).toInstant());
	}

	/**	The chosen time (after confirmation), else the initial one.	*/
	@NotNull
	public Date getDate()
	{
		return date;
	}
}
