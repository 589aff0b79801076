/*
 * Builds the find view: a pattern box with history, a Find button driven by a FolderCountTask, a
 * hint line and a results table of FileEntry rows. The task pulls its filter from buildFilter,
 * which also records the pattern in the shared PatternHistory. Selecting rows pushes their paths
 * into the FileItem2 model, which the delete, trash and reveal actions act on. Deleting feeds back
 * through removeItems. createControls must run before any method that touches patternBox or table,
 * since both are null until then.
 */
package nortania;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FindPanel {
  final Path root;
  final Executor executor;
  final ListenerList actionHandler;
  private final PatternHistory history;
  private final FileItem2 model;
  final Supplier progressSupplier;
  private PatternBox patternBox;
  private TableView table;
  private Button button;

  public FindPanel( Path root,
                    Executor executor,
                    ListenerList actionHandler,
                    PatternHistory history,
                    FileItem2 model,
                    Supplier progressSupplier )
  {
    this.root = root;
    this.executor = executor;
    this.actionHandler = actionHandler;
    this.history = history;
    this.model = model;
    this.progressSupplier = progressSupplier;
  }

  public void createControls( @NotNull Composite parent ) {
    Composite composite = ControlFactory.createPaintableComposite( parent );
    patternBox = new PatternBox( "File Pattern", composite );
    // Seeds the box with "*" only when no pattern has been used yet; otherwise no initial text is
    // offered.
    String string = history.patterns.isEmpty() ? "*" : null;
    patternBox.setHistory( history.patterns, string );
    table = createTable( composite );
    bindTable( table );
    FolderCountTask task = new FolderCountTask( this, table );
    button = ActionControls.createButton( task, composite );
    // greyed out without a pattern, which finds nothing (Stop stays)
    patternBox.addChangeListener( ( EditorChangeListener )editor -> task.setEnabled( task.isRunning() || patternBox.getText() != null ) );
    button.moveAbove( table.getComposite() ); // Tab goes from the pattern to Find beside it, then to the results
    LayoutUtil.applyDefaultSize( button );
    // Return in the pattern box starts the same task as the button.
    onEnterKey( task );
    // Five columns: margin, fill, gap, button, margin; the table later spans all five.
    GridBuilder p = GridBuilder.create( composite );
    p.addMarginColumn();
    p.addFillColumn();
    p.addGapColumn();
    p.addButtonColumn();
    p.addMarginColumn();
    p.addField( patternBox, p.fillColumn(), 0 );
    p.add( button, p.buttonColumn(), 4 );
    p.nextRow();
    p.add( HintText.create( "foo*, bar?; \"literal search\"; ignore-case; Case-Sensitive; part1 part2",
                                               UiThread.getInstance().getHintColor(),
                                               composite ),
                              p.fillColumn(),
                              2 );
    p.nextRow();
    p.addSpanning( table.getComposite(), p.firstColumn(), 0, 1, 5 );
  }

  public void layoutInto( ButtonCallback callback ) {
    patternBox.layoutInto( callback );
    callback.addButton( button );
  }

  public Control getControl() {
    return patternBox.getControl();
  }

  public TableView getTable() {
    return table;
  }

  public void setItems( java.util.Collection builder ) {
    table.setItems( builder );
  }

  /** Drops the deleted paths from the results. */
  public void removeItems( Set deleted ) {
    // Rebuilds the list from the entries whose path is not in the deleted set; the order of the
    // rest is kept.
    table.setItems( table.getItems().stream().filter( entry -> !deleted.contains( ( ( FileEntry )entry ).path ) ).toList() );
  }

  /** Runs the action on a double-click or Return in the results. */
  public void onOpen( Runnable action ) {
    table.getWidget().addListener( SWT.DefaultSelection, event -> action.run() );
  }

  public void setPattern( String pattern ) {
    // Skips setting the box when its text already equals the pattern.
    if( !pattern.equals( patternBox.getText() ) ) {
      patternBox.setText( pattern );
    }
  }

  public void onPatternChanged( Consumer consumer ) {
    // A null text, meaning no usable pattern, is not passed on.
    patternBox.addChangeListener( ( EditorChangeListener )editor -> {
      String text = patternBox.getText();
      if( text != null ) {
        consumer.accept( text );
      }
    } );
    // Fires once at once so the consumer receives the current pattern without waiting for an edit.
    patternBox.fireInitial();
  }

  private void bindTable( TableView table ) {
    TableListener tableListener = () -> table.refresh();
    actionHandler.addListener( tableListener );
    // Unhooks on dispose so the shared listener list does not keep refreshing a disposed table.
    table.getWidget().addListener( SWT.Dispose, event -> actionHandler.removeListener( tableListener ) );
  }

  private void onEnterKey( Runnable runnable ) {
    patternBox.getControl().addListener( SWT.Traverse, event -> {
      if( event.detail == SWT.TRAVERSE_RETURN ) {
        // Consumes Return so it runs the search instead of the default traversal.
        event.doit = false;
        runnable.run();
      }
    } );
  }

  private TableView createTable( Composite parent ) {
    TableView table = new TableView( true, parent );
    table.addColumn( createNameColumn() );
    table.addColumn( createPathColumn() );
    table.setWidths( 7, 300 );
    table.setColumns( new ColumnDef[]{ new ColumnDef( "Path", false ), new ColumnDef( "Name", false ) } );
    configureSorting( table );
    table.setSelectionAction( () -> {
      // Maps each selected FileEntry to its path.
      Set paths = ( Set )ListUtils
        .mapToCollection( table.getSelection(), ( Function<FileEntry, Path> )entry -> entry.path, new LinkedHashSet() ); // in list order: a stopped delete leaves the first rows done
      model.setPaths( paths );
    } );
    // Tells the model whether the results table has focus.
    table.getWidget().addListener( SWT.FocusIn, event -> model.refresh( true ) );
    table.getWidget().addListener( SWT.FocusOut, event -> model.refresh( false ) );
    return table;
  }

  @NotNull
  private Themeable createNameColumn() {
    return new NameColumn( this, "Name" );
  }

  @NotNull
  private Themeable createPathColumn() {
    return new PathColumn( this, "Path" );
  }

  private void configureSorting( TableView table ) {
    TableSorting.install( table, new NameComparator( this, true ), false );
  }

  @Nullable
  final Predicate buildFilter() {
    String pattern = patternBox.getText();
    if( pattern == null ) {
      return null;
    }
    Predicate predicate = PatternParser.compile( pattern );
    history.addRecent( pattern );
    patternBox.setHistory( history.patterns, null );
    return predicate;
  }
}
