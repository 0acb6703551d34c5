/*
 * Applies one JDK Collections, EnumSet or UUID conversion, chosen by a kind code, to the value
 * passed to apply(), after casting that value to the type the conversion needs. Thirty shared
 * constants cover codes 0 to 29, so callers can reuse them instead of building new instances.
 * Several codes give identical results: 5, 11 and 19 all return an unmodifiable collection view,
 * and 27 and 28 both return the input. Wrapping codes return views over the input, so later
 * changes to the input show through the result. Copying codes such as 0 and 18 build a separate
 * set.
 */
package app.bridge;

import com.alibaba.fastjson2.function.Function;
import com.alibaba.fastjson2.reader.ObjectReaderImplList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.UUID;

// Functions that convert a collection, map or string into a wrapped or copied form, selected by kind.
public final class CollectionWrapperFunction implements Function {

    /**
     * Never validated: the public constructor accepts any int, and every value outside 0 to 28,
     * including negatives, reaches the UUID branch.
     */
    public final int kind;

    public CollectionWrapperFunction(int kind) {
        this.kind = kind;
    }

    /**
     * Each constant's name describes the branch its code selects, so code 0 copies into an EnumSet
     * and code 29 parses a UUID.
     */
    public static final CollectionWrapperFunction ENUM_SET_COPY = new CollectionWrapperFunction(0);
    public static final CollectionWrapperFunction SYNC_SORTED_SET = new CollectionWrapperFunction(1);
    public static final CollectionWrapperFunction SINGLETON_FIRST = new CollectionWrapperFunction(2);
    public static final CollectionWrapperFunction SINGLETON_LIST_FIRST = new CollectionWrapperFunction(3);
    public static final CollectionWrapperFunction ARRAY_LIST_VIEW = new CollectionWrapperFunction(4);
    public static final CollectionWrapperFunction UNMODIFIABLE_COLLECTION = new CollectionWrapperFunction(5);
    public static final CollectionWrapperFunction UNMODIFIABLE_LIST = new CollectionWrapperFunction(6);
    public static final CollectionWrapperFunction UNMODIFIABLE_SET = new CollectionWrapperFunction(7);
    public static final CollectionWrapperFunction SYNC_LIST = new CollectionWrapperFunction(8);
    public static final CollectionWrapperFunction SYNC_COLLECTION = new CollectionWrapperFunction(9);
    public static final CollectionWrapperFunction SYNC_SET = new CollectionWrapperFunction(10);
    public static final CollectionWrapperFunction UNMODIFIABLE_COLLECTION_ALT = new CollectionWrapperFunction(11);
    public static final CollectionWrapperFunction UNMODIFIABLE_LIST_ALT = new CollectionWrapperFunction(12);
    public static final CollectionWrapperFunction UNMODIFIABLE_SET_ALT = new CollectionWrapperFunction(13);
    public static final CollectionWrapperFunction SINGLETON_FROM_ITERATOR = new CollectionWrapperFunction(14);
    public static final CollectionWrapperFunction SINGLETON_LIST_FROM_LIST = new CollectionWrapperFunction(15);
    public static final CollectionWrapperFunction SINGLETON_LIST_FROM_ITERATOR = new CollectionWrapperFunction(16);
    public static final CollectionWrapperFunction UNMODIFIABLE_LIST_VIEW = new CollectionWrapperFunction(17);
    public static final CollectionWrapperFunction ENUM_SET_COPY_ALT = new CollectionWrapperFunction(18);
    public static final CollectionWrapperFunction UNMODIFIABLE_COLLECTION_VIEW = new CollectionWrapperFunction(19);
    public static final CollectionWrapperFunction UNMODIFIABLE_LIST_VIEW_ALT = new CollectionWrapperFunction(20);
    public static final CollectionWrapperFunction UNMODIFIABLE_SET_VIEW = new CollectionWrapperFunction(21);
    public static final CollectionWrapperFunction SINGLETON_ITERATOR_FIRST = new CollectionWrapperFunction(22);
    public static final CollectionWrapperFunction SINGLETON_LIST_ITERATOR_FIRST = new CollectionWrapperFunction(23);
    public static final CollectionWrapperFunction SYNC_MAP = new CollectionWrapperFunction(24);
    public static final CollectionWrapperFunction SYNC_SORTED_MAP = new CollectionWrapperFunction(25);
    public static final CollectionWrapperFunction UNMODIFIABLE_MAP = new CollectionWrapperFunction(26);
    public static final CollectionWrapperFunction IDENTITY = new CollectionWrapperFunction(27);
    public static final CollectionWrapperFunction IDENTITY_ALT = new CollectionWrapperFunction(28);
    public static final CollectionWrapperFunction UUID_FROM_STRING = new CollectionWrapperFunction(29);

    @Override
    public final Object apply(Object remote) {
        switch (kind) {
            case 0: {
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // EnumSet.copyOf needs all elements to share one enum type, and it throws
                // IllegalArgumentException for an empty input that is not itself an EnumSet.
                return EnumSet.copyOf((Collection) remote);
            }
            // The input must be a SortedSet, or the cast throws ClassCastException, and the result
            // is a synchronized view of that same set.
            case 1: return Collections.synchronizedSortedSet((SortedSet) remote);
            case 2: {
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // Keeps only index 0, so [a, b, c] becomes the set {a}, and an empty list throws
                // IndexOutOfBoundsException.
                return Collections.singleton(((List) remote).get(0));
            }
            case 3: {
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                return Collections.singletonList(((List) remote).get(0));
            }
            case 4: {
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // Builds a fixed-size list over the array that toArray returns: set is allowed,
                // but add and remove throw UnsupportedOperationException.
                return Arrays.asList(((List) remote).toArray());
            }
            case 5: {
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // The result is a read-only view: mutators throw, but changes made through the
                // original reference remain visible.
                return Collections.unmodifiableCollection((Collection) remote);
            }
            case 6: {
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                return Collections.unmodifiableList((List) remote);
            }
            case 7: {
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                return Collections.unmodifiableSet((Set) remote);
            }
            // Codes 8 to 10 return synchronized views, and iterating them still needs the caller
            // to hold the returned object's lock.
            case 8: return Collections.synchronizedList((List) remote);
            case 9: return Collections.synchronizedCollection((Collection) remote);
            case 10: return Collections.synchronizedSet((Set) remote);
            // Codes 11 to 13 give the same results as 5 to 7.
            case 11: return Collections.unmodifiableCollection((Collection) remote);
            case 12: return Collections.unmodifiableList((List) remote);
            case 13: return Collections.unmodifiableSet((Set) remote);
            case 14: {
                Collection collection = (Collection) remote;
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // Takes whatever element the iterator yields first, which for an unordered set is
                // not a fixed choice, and an empty input throws NoSuchElementException.
                return Collections.singleton(collection.iterator().next());
            }
            case 15: {
                List list = (List) remote;
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // Gives the same result as code 3: a one-element list of index 0.
                return Collections.singletonList(list.get(0));
            }
            case 16: {
                Collection collection = (Collection) remote;
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // Like code 14, but wraps the element in an immutable one-element list instead of
                // a set.
                return Collections.singletonList(collection.iterator().next());
            }
            case 17: {
                List list = (List) remote;
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // Gives the same result as code 6, with the cast done up front.
                return Collections.unmodifiableList(list);
            }
            case 18: {
                ObjectReaderImplList listReader = ObjectReaderImplList.s;
                // Gives the same result as code 0, with the same enum-type and empty-input rules.
                return EnumSet.copyOf((Collection) remote);
            }
            // Codes 19 to 21 repeat 5 to 7, and codes 22 and 23 below repeat 14 and 16.
            case 19: return Collections.unmodifiableCollection((Collection) remote);
            case 20: return Collections.unmodifiableList((List) remote);
            case 21: return Collections.unmodifiableSet((Set) remote);
            case 22: return Collections.singleton(((Collection) remote).iterator().next());
            case 23: return Collections.singletonList(((Collection) remote).iterator().next());
            // Map codes: 24 and 25 return synchronized views, and 25 requires a SortedMap; 26
            // returns a read-only view.
            case 24: return Collections.synchronizedMap((Map) remote);
            case 25: return Collections.synchronizedSortedMap((SortedMap) remote);
            case 26: return Collections.unmodifiableMap((Map) remote);
            // Codes 27 and 28 hand back the input unchanged, null included.
            case 27: return remote;
            case 28: return remote;
            // A null, the text "null" or the empty string gives null; any other value must be a
            // String in UUID form, so "123e4567-e89b-12d3-a456-426614174000" parses, while "abc"
            // makes UUID.fromString throw IllegalArgumentException.
            default: return "null".equals(remote) || "".equals(remote) || remote == null ? null : UUID.fromString((String) remote);
        }
    }
}
