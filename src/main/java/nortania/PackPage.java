/*
 * Dialog page where the user names the archive file and picks its format; both are read back after
 * validation. createControl builds a name field and a format button group. The field is offered
 * the bare file name and, when an output folder is given, that name inside it. The group's
 * listener rewrites the extension of every offered name and of the typed text. checkEditor turns
 * the text into an absolute, normalized path stored in outputPath, rejecting one that names a
 * source file.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard page for letting the user select the output file.
 */
final class PackPage extends MergeDialogBase implements EditorValidator {

  private final Path sourceDir;
  
  private final String fileName;
  
  private final Set sourceFiles;
  
  private ArchiveFileField archiveFileField;
  
  /**
   * Set only by checkEditor, so it is null before its first call on the archive field.
   */
  private Path outputPath;
  
  private final Path outputDir;

  /**
   * Starts as zip and changes only in the type listener.
   */
  private ArchiveFormat format;
  
  public PackPage(String fileName, Path sourceDir, @Nullable Path outputDir, Set files, DialogOwner owner) {
    super(2160, "fmPack", "Create archive", "Enter the path or name of the archive file and select the type of the archive.", owner);
    format = ArchiveFormat.zip;
    this.fileName = fileName;
    this.sourceDir = sourceDir;
    this.outputDir = outputDir;
    this.sourceFiles = files;
    setOkLabel("Pack");
    getButtonBar().setLabel("Pack");
  }

  @SuppressWarnings("unchecked")
  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    Composite composite = ControlFactory.createPaintableComposite(parent);
    archiveFileField = new ArchiveFileField("Archive File", composite);
    archiveFileField.setWidthHint(30);
    // Shared with the type listener, which rewrites its items when the format changes; the first
    // item, the bare name, is selected initially.
    List list = new ArrayList(2);
    list.add(fileName);
    if (outputDir != null) {
      list.add(outputDir.resolve(fileName).toString());
    }
    archiveFileField.setItems(list, (String)list.get(0));
    PathCompletionTask pathCompletionTask = Completions.pathTask();
    // Relative paths typed in the field complete against the source folder, the same base
    // checkEditor resolves against.
    pathCompletionTask.setBaseDir(sourceDir);
    pathCompletionTask.setTextControl(archiveFileField.getTextControl());
    
    ButtonGroupField typeField = new ButtonGroupField("Type", composite);
    typeField.addButton("Zip", ArchiveFormat.zip);
    typeField.addButton("Tar.Gz", ArchiveFormat.tarGz);
    typeField.addButton("7z", ArchiveFormat.sevenZ);
    typeField.addListener(editor -> {
      ArchiveFormat oldFormat = format;
      ArchiveFormat newFormat = (ArchiveFormat) typeField.getValue();
      // If setting the button below fires this listener, it returns here, since format already
      // starts as zip.
      if (oldFormat == newFormat) return;
      format = newFormat;
      list.replaceAll(item -> withExtension((String) item, oldFormat, newFormat)); // Up/Down offer the new type's names too
      String text = archiveFileField.getText();
      if (text == null) return;
      archiveFileField.setItems(list, withExtension(text, oldFormat, newFormat));
    });
    
    // Validation of the archive field runs through this page's checkEditor.
    getValidator().registerCheckingEditor(archiveFileField, this);
    archiveFileField.setValue(fileName);
    typeField.setValue(format);
    
    FormBuilder l = FormBuilder.of(composite);
    l.add(archiveFileField);
    l.build();
    l.add(typeField);
    
    return composite; 
  }

  /**
   * Returns the path text with the extension of the old archive type replaced by the new type's.
   */
  private static String withExtension(String text, ArchiveFormat oldFormat, ArchiveFormat newFormat) {
    // Example: 'out/data.zip' changed from zip to tarGz keeps 'data' and gives 'out/data.tar.gz';
    // a name whose extension index is not positive gets the new suffix appended.
    try {
      java.nio.file.Path path = Paths.get(text);
      java.nio.file.Path nameOnly = path.getFileName();
      if (nameOnly != null) {
        text = nameOnly.toString();
        String newFileName;
        if (text.endsWith(oldFormat.extension)) {
          // reuse existing name
          newFileName = text.substring(0, text.length() - oldFormat.extension.length()) + newFormat.extension;
        } else {
          int i = FileUtil.findExtensionIndex(text);
          if (i > 0) {
            newFileName = text.substring(0, i) + newFormat.extension;
          } else {
            newFileName = text + newFormat.extension;
          }
        }
        
        // resolveSibling keeps the folder part, so only the file name changes.
        return path.resolveSibling(newFileName).toString();
      }
    } catch (InvalidPathException e) {}
    // Reached for text that Paths.get rejects or that has no file name part; the text is returned
    // unchanged.
    return text;
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws MergeValidationException {
    if (editor == archiveFileField) {
      String text = archiveFileField.getText();
      // A null text fails validation without a message.
      if (text == null) {
        throw new MergeValidationException();
      }
      try {
        outputPath = PathUtils.expandPath(text); // '~' is the home folder, as on the command line
      } catch (InvalidPathException e) {
        throw new MergeValidationException("No valid path.");
      }
      // Relative names are taken from the source folder: 'x.zip' with source folder /home/u/src
      // becomes /home/u/src/x.zip.
      if (!outputPath.isAbsolute()) {
        outputPath = sourceDir.resolve(outputPath);
      }
      outputPath = outputPath.normalize(); // './x.zip' or '../b/x.zip' failed with 'Check failed' in the log, packing nothing
      // The set is matched by Path equality, so this catches only an output path equal to one of
      // its elements.
      if (sourceFiles.contains(outputPath)) {
        throw new MergeValidationException("Can't overwrite source files.");
      }
    }
  }

  /**
   * Returns the selected output path.
   */
  public Path getOutputPath() {
    return outputPath;
  }
  
  /**
   * Returns the selected archive format.
   */
  public ArchiveFormat getFormat() {
    return format;
  }
}
