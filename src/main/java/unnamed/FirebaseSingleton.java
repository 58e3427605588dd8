package unnamed;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

public final class FirebaseSingleton {

    /**
     * Built while this class initializes, so the shared collaborators are fetched at that moment.
     * The public constructors can still create further instances besides this one.
     */
    public static final FirebaseSingleton INSTANCE = new FirebaseSingleton();

    public static FirebaseSingleton getInstance() {
        return INSTANCE;
    }

    public final FirebaseSessionManager repository;
    public final FirebaseAuthHelper authHelper;

    /**
     * Passes the context on to the repository.
     *
     * @param context context to initialize with
     */
    public final void initialize(Context context) {
        // Only delegates to the repository, so its rules apply here.
        repository.initialize(context);
    }

    /**
     * Associates a FirebaseAuth instance with the repository.
     *
     * @param firebaseAuth instance
     */
    public final void attachAuth(FirebaseAuth firebaseAuth) {
        repository.attachAuth(firebaseAuth);
    }

    /**
     * Creates an instance using the given collaborators.
     *
     * @param repo       firebase interface
     * @param authHelper stored helper
     */
    public FirebaseSingleton(FirebaseSessionManager repo, FirebaseAuthHelper authHelper) {
        this.repository = repo;
        this.authHelper = authHelper;
    }

    /**
     * Creates an instance using the shared collaborators.
     */
    public FirebaseSingleton() {
        this(FirebaseSessionManager.getInstance(), FirebaseAuthHelper.getInstance());
    }
}
