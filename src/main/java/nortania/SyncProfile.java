/*
 * A named sync profile stored under one options node. The name and the left and right paths are
 * kept as plain values, while view, synchronize and filter settings and window bounds live in
 * child nodes of the same store. Each setter changes its field and writes the new value to the
 * store at once.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncProfile {

  private final OptionsBackend                store;
  private final ViewSettings                settings;
  private final SynchronizeConfiguration    synchronizeConfiguration;
  private final FilterConfiguration  filterConfiguration;
  private final WindowBounds              bounds;
  @Nullable private String                             name;
  private Path                            leftPath;
  private Path                            rightPath;

  @Nullable
  static SyncProfile load( OptionsBackend store ) {
    // Returns null unless the store has all three of name, left and right. source, destination and
    // consumer hold them in that order.
    String source = store.getString( "name", null );
    Path destination = PathSettings.getPath( "left", store );
    Path consumer = PathSettings.getPath( "right", store );
    if( source == null
        || destination == null
        || consumer == null )
    {
      return null;
    }
    return new SyncProfile( store, source, destination, consumer );
  }

  private SyncProfile( OptionsBackend store,
                       @Nullable String name,
                       Path leftPath,
                       Path rightPath )
  {
    this.store = store;
    this.name = name;
    this.leftPath = leftPath;
    this.rightPath = rightPath;
    // The sub-settings read their values from their child nodes here, and this constructor writes
    // nothing back.
    settings = new ViewSettings( store.getChild( "settings" ) );
    synchronizeConfiguration = new SynchronizeConfiguration( store.getChild( "synchronizeConfiguration" ) );
    filterConfiguration = new FilterSettings( store.getChild( "filterConfiguration" ) );
    bounds = WindowBounds.read( store.getChild( "bounds" ) );
  }

  SyncProfile( OptionsBackend store,
               @Nullable String     name,
               Path                 leftPath,
               Path                 rightPath,
               ViewSettings       settings )
  {
    // The private constructor first reads whatever the store holds. The setters then persist the
    // name and both paths, and copyFrom overwrites the view settings, while the synchronize,
    // filter and bounds settings keep their stored values.
    this( store, name, leftPath, rightPath );
    setName( name );
    setLeftPath( leftPath );
    setRightPath( rightPath );
    this.settings.copyFrom( settings );
  }

  OptionsBackend getStore() {
    return store;
  }

  @Nullable
  public String getName() {
    return name;
  }

  public void setName( @Nullable String value ) {
    this.name = value;
    PathSettings.set( "name", value, store );
  }

  public Path getLeftPath() {
    return leftPath;
  }

  public void setLeftPath( @NotNull Path value ) {
    this.leftPath = value;
    PathSettings.set( "left", value, store );
  }

  public Path getRightPath() {
    return rightPath;
  }

  public void setRightPath( @NotNull Path value ) {
    this.rightPath = value;
    PathSettings.set( "right", value, store );
  }

  public ViewSettings getSettings() {
    return settings;
  }

  public SynchronizeConfiguration getSynchronizeConfiguration() {
    return synchronizeConfiguration;
  }

  public FilterConfiguration getFilterConfiguration() {
    return filterConfiguration;
  }

  public PlacementState getBounds() {
    return bounds;
  }

}
