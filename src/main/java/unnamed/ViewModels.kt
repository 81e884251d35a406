/*
 * Models a minimal view-model setup: a store keeps models by string key, factories create them by
 * class with optional extras, and owners may supply a default factory and extras. Extras are
 * key-to-value maps, with a copying mutable form and one shared empty instance.
 */
package unnamed

class ModelStore {
    @JvmField
    val map = HashMap<String, StoredViewModel>()
}

abstract class StoredViewModel {
    fun clear() {
        // Each call runs the hook again; nothing marks the model as cleared.
        onCleared()
    }

    protected open fun onCleared() {}
}

interface ModelFactory {
    fun create(modelClass: Class<*>): StoredViewModel

    /**
     * This default overload drops the extras and uses the one-argument create.
     */
    fun create(modelClass: Class<*>, extras: ModelExtras): StoredViewModel {
        return create(modelClass)
    }
}

interface ProvidedModelFactory : ModelFactory

interface ModelStoreOwner {
    val viewModelStore: ModelStore
}

interface DefaultFactoryOwner {
    val defaultViewModelProviderFactory: ModelFactory

    val defaultViewModelCreationExtras: ModelExtras
        get() = EmptyModelExtras.INSTANCE
}

/** What factories read when they create a model. */
open class ModelExtras {
    @JvmField
    val map = HashMap<Any, Any?>()
}

class MutableExtras(initial: ModelExtras?) : ModelExtras() {
    init {
        if (initial != null) {
            // Copies the entries at construction, so later changes to initial are not seen here.
            map.putAll(initial.map)
        }
    }

    fun set(key: Any, value: Any?) {
        map[key] = value
    }
}

class EmptyModelExtras private constructor() : ModelExtras() {
    companion object {
        @JvmField
        val INSTANCE = EmptyModelExtras()
    }
}

object ProviderKeys {
    // The key under which a model's key travels in the extras
    @JvmField
    val VIEW_MODEL_KEY = Any()
}

object DefaultModelFactories {
    private val instance = object : ModelFactory {
        override fun create(modelClass: Class<*>): StoredViewModel {
            // Needs a no-argument constructor: a class with none throws NoSuchMethodException, and
            // a private one throws IllegalAccessException.
            return modelClass.getDeclaredConstructor().newInstance() as StoredViewModel
        }
    }

    fun defaultInstance(): ModelFactory {
        return instance
    }
}

open class RequeryFactory

abstract class SavedStateModelFactory(
    @JvmField val lifecycle: Any?,
    @JvmField val savedStateRegistry: MutableMap<StoredViewModel, Any>?
) : RequeryFactory(), ModelFactory
