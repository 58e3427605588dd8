/*
 * Keeps an ordered list of entries, each pairing a model class and a data class with a factory.
 * Lookups walk that list in order and build a loader from each matching factory. Factories receive
 * the registry and may look things up again, so activeEntries marks the entries being built and
 * nested lookups skip them. buildFactory merges several matches into one MultiModelLoader. All
 * public lookups and append are synchronized on the instance.
 */
package unnamed;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Holds the registered model loader factories and builds loaders for model and data classes. */
public class ModelLoaderRegistry {

  /**
   * Entries currently being built; used to skip recursive lookups.
   */
  public final Set activeEntries = new HashSet();
  /**
   * The order of the list is its priority: index 0 is tried first.
   */
  public final List entries = new ArrayList();
  public final MultiModelLoaderFactory bucketFactory;
  public final ObjectPool listPool;

  public ModelLoaderRegistry(ObjectPool listPool) {
    this(listPool, DEFAULT_FACTORY);
  }

  public static ModelLoader getEmptyFactory() {
    return EMPTY_FACTORY;
  }

  public static final ModelLoader EMPTY_FACTORY = new EmptyModelLoader();
  public static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory();

  public ModelLoaderRegistry(ObjectPool listPool, MultiModelLoaderFactory bucketFactory) {
    this.listPool = listPool;
    this.bucketFactory = bucketFactory;
  }

  public synchronized void append(Class modelClass, Class dataClass, ModelLoaderFactory factory) {
    add(modelClass, dataClass, factory, true /*append*/);
  }

  public final void add(
          Class modelClass,
          Class dataClass,
          ModelLoaderFactory factory,
          boolean append) {
    LoaderEntry entry = new LoaderEntry(modelClass, dataClass, factory);
    // With append false the entry goes to index 0, ahead of all earlier ones. This method is not
    // synchronized itself; append takes the lock before calling it.
    entries.add(append ? entries.size() : 0, entry);
  }

  public synchronized ModelLoader buildFactory(
          Class modelClass, Class dataClass) {
    try {
      List alternatives = new ArrayList();
      // Records whether any entry was skipped because it was already being built, which decides
      // between an empty loader and an exception below.
      boolean ignoredAnyRecursiveEntries = false;
      for (LoaderEntry entry : (List<LoaderEntry>) entries) {
        // Ignore recursive attempts to get alternatives for the same pair.
        if (activeEntries.contains(entry)) {
          ignoredAnyRecursiveEntries = true;
          continue;
        }
        if (entry.handles(modelClass, dataClass)) {
          // The entry is marked before its factory runs, so a nested lookup from inside build
          // skips it; the mark is removed afterwards.
          activeEntries.add(entry);
          alternatives.add(build(entry));
          activeEntries.remove(entry);
        }
      }
      // Two or more matches are combined into one loader, a single match is returned as it is, and
      // no match gives the empty loader if recursion skipped something, or an exception otherwise.
      if (alternatives.size() > 1) {
        return bucketFactory.createMultiModelLoader(alternatives, listPool);
      } else if (alternatives.size() == 1) {
        return (ModelLoader) alternatives.get(0);
      } else {
        if (ignoredAnyRecursiveEntries) {
          return getEmptyFactory();
        } else {
          throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
        }
      }
    } catch (Throwable t) {
      // Clearing the marks after a failure keeps entries left marked mid-build from being skipped
      // in later lookups.
      activeEntries.clear();
      throw t;
    }
  }

  public final ModelLoader build(LoaderEntry entry) {
    // A factory that returns null fails here instead of adding null to the results.
    return (ModelLoader) Conditions.checkNotNull(entry.factory.build(this));
  }

  /**
   * Matches on model class alone and returns every built loader, possibly none, without ever
   * throwing for lack of a match.
   */
  public synchronized List getAllFactories(Class modelClass) {
    try {
      List loaders = new ArrayList();
      for (LoaderEntry entry : (List<LoaderEntry>) entries) {
        // Ignore recursive attempts to get alternatives for the same pair.
        if (activeEntries.contains(entry)) {
          continue;
        }
        if (entry.handlesModel(modelClass)) {
          activeEntries.add(entry);
          loaders.add(build(entry));
          activeEntries.remove(entry);
        }
      }
      return loaders;
    } catch (Throwable t) {
      activeEntries.clear();
      throw t;
    }
  }

  public synchronized List getDataClasses(Class modelClass) {
    List result = new ArrayList();
    for (LoaderEntry entry : (List<LoaderEntry>) entries) {
      // Data classes are collected in entry order with no duplicates: two entries for the same
      // model and data class add that class once.
      if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
        result.add(entry.dataClass);
      }
    }
    return result;
  }

  /**
   * A loader that accepts no model, returned when recursion left no other match.
   */
  public static class EmptyModelLoader implements ModelLoader {
    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
      return null;
    }

    @Override
    public boolean canHandle(Object model) {
      return false;
    }
  }

  public static class LoaderEntry {
    public final Class modelClass;
    public final Class dataClass;
    public final ModelLoaderFactory factory;

    public LoaderEntry(
            Class modelClass,
            Class dataClass,
            ModelLoaderFactory factory) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.factory = factory;
    }

    public boolean handlesModel(Class o) {
      // True when the entry's model class is the argument or one of its supertypes, so an entry
      // registered for Object matches String.
      return modelClass.isAssignableFrom(o);
    }

    public boolean handles(Class o, Class dataClass) {
      return handlesModel(o) && this.dataClass.isAssignableFrom(dataClass);
    }
  }

  /**
   * The factory that builds the combined loader; passing a different one to the constructor
   * changes how several matches are merged.
   */
  public static class MultiModelLoaderFactory {
    public MultiModelLoader createMultiModelLoader(
            List alternatives,
            ObjectPool throwableListPool) {
      return new MultiModelLoader(alternatives, throwableListPool);
    }
  }
}
