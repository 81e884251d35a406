/*
 * Checks that MultiRoleHolder fetches view models from a ModelStore and creates them through a
 * factory only when the store has none under the key. The holder is built either from a store and
 * a factory or from an owner that supplies them. The tests cover default keys, explicit keys,
 * replacing a model of another class stored under the same key, and attaching saved state when a
 * stored model is found again.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    /**
     * Records whether onCleared ran, to show when the store drops a model.
     */
    open class Model : StoredViewModel() {
        var cleared = false

        override fun onCleared() {
            cleared = true
        }
    }

    class Other : Model()

    /** Creates models through their no-argument constructor and records the key each one is made for. */
    class Factory : ProvidedModelFactory {
        val keys = ArrayList<Any?>()

        /**
         * The test fails if the holder ever uses the form without extras.
         */
        override fun create(modelClass: Class<*>): StoredViewModel = throw AssertionError()

        override fun create(modelClass: Class<*>, extras: ModelExtras): StoredViewModel {
            // Logs the key the holder passes in extras, so tests can check which key each model
            // was made for.
            keys.add(extras.map[ProviderKeys.VIEW_MODEL_KEY])
            return modelClass.getDeclaredConstructor().newInstance() as StoredViewModel
        }
    }

    @Test
    fun modelIsCreatedOnceAndKeptInTheStore() {
        val store = ModelStore()
        val factory = Factory()
        val holder = MultiRoleHolder(store, factory)
        val model = holder.get(Model::class.java)
        // The default key is the prefix followed by the class's dotted nested name.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:unnamed.ViewModelsTest.Model"
        assertSame(model, store.map[key])
        // The second get returns the stored model without calling the factory, so keys still holds
        // one entry.
        assertSame(model, holder.get(Model::class.java))
        assertEquals(listOf(key), factory.keys)
    }

    @Test
    fun keyRulesAndOwners() {
        val store = ModelStore()
        val factory = Factory()
        val owner = object : ModelStoreOwner, DefaultFactoryOwner {
            override val viewModelStore = store
            override val defaultViewModelProviderFactory = factory
        }
        val holder = MultiRoleHolder(owner)
        val model = holder.get(Model::class.java, "k") as Model
        // Asking for Other under the key held by a Model creates a new model, clears the old one
        // and stores the new one in its place.
        val other = holder.get(Other::class.java, "k")
        assertTrue(model.cleared)
        assertSame(other, store.map["k"])
        assertEquals(listOf<Any>("k", "k"), factory.keys)

        class Local : StoredViewModel()
        // get rejects local and anonymous classes, which Java gives no canonical name.
        assertThrows(IllegalArgumentException::class.java) { holder.get(Local::class.java) }
        assertThrows(IllegalArgumentException::class.java) { holder.get(object : StoredViewModel() {}.javaClass) }

        val plainOwner = object : ModelStoreOwner {
            override val viewModelStore = ModelStore()
        }
        // An owner without a default factory still yields a fresh model that has not been cleared.
        assertFalse((MultiRoleHolder(plainOwner).get(Model::class.java) as Model).cleared)
    }

    @Test
    fun modelFoundAgainIsAttachedToSavedState() {
        val registry = HashMap<StoredViewModel, Any>()
        // Only the form without extras is overridden, so models here come from create(modelClass).
        val factory = object : SavedStateModelFactory("lifecycle", registry) {
            override fun create(modelClass: Class<*>): StoredViewModel = Model()
        }
        val holder = MultiRoleHolder(ModelStore(), factory)
        val model = holder.get(Model::class.java)
        // Creating the model does not register it; only finding it again in the store maps it to
        // the lifecycle value given to the factory.
        assertEquals(mapOf<StoredViewModel, Any>(), registry)
        holder.get(Model::class.java)
        assertEquals(mapOf(model to "lifecycle"), registry)
    }
}
