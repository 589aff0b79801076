/*
 * Dialog page for editing the patterns text of an existing PatternEntry in one single-line field,
 * titled by language or "Default". createControl must run before applyEntry and editEntry, since
 * it creates the field that applyEntry fills from the entry and editEntry reads back.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilePatternsPage  extends EntryEditDialog<PatternEntry>
{
  private TextField patternsTable;

  public FilePatternsPage( @Nullable String language, @NotNull BrowseMode settingsInfo )
  {
    super( "scFilePatternsEdit",
            language != null ? "Language: " + language : "Default",
            FilePatternsLabels.getDescription(),
            "File Patterns",
            settingsInfo );
  }


  @Override
  protected void applyEntry( @NotNull PatternEntry patterns )
  {
    patternsTable.setText( patterns.getPatterns() );
  }


  @Override
  protected void saveChanges()
  {
    patternsTable.prepareFocus();
  }


  @Override
  protected void editEntry( @Nullable PatternEntry patterns, Consumer<PatternEntry> consumer )
  {
    // A null entry goes to Check.notNull with the message shown. Otherwise the field text is
    // written into the same entry object, which is then handed to the consumer.
    patterns = ( PatternEntry )Check.notNull( patterns, "Only edit is supported" );
    patterns.setPatterns( patternsTable.getText() );
    consumer.accept( patterns );
  }


  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent )
  {
    Composite panel = ControlFactory.createComposite( parent );
    patternsTable = TextField.createSingle( FilePatternsLabels.getPatternsLabel(), panel );
    FormBuilder builder = FormBuilder.create( panel );
    builder.add( patternsTable );
    builder.addGap();
    // The hint's wrap width of 400 is multiplied by the panel's display scale factor.
    builder.addLast( WrappingLabel.create( FilePatternsLabels.getHint(),
                                           UiThread.current().getHintColor(),
                                           400 * DisplayUtil.getScaleFactor( panel ),
                                           panel ) );
    return panel;
  }
}
