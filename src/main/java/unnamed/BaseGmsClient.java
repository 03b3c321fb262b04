package unnamed;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.zzc;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for clients that bind to a Google Play services interface of type {@code T}.
 */
public abstract class BaseGmsClient<T extends IInterface> {

    /**
     * An empty feature array.
     */
    public static final Feature[] EMPTY_FEATURES = new Feature[0];

    /**
     * The handler used to process messages.
     */
    public final Handler handler;
    /**
     * The client version sent with every {@link GetServiceRequest}.
     */
    public final int clientVersion;
    public final Context context;
    public final ConnectionSupervisor supervisor;
    public final ConnectionCallbacks connectionCallbacks;
    public final OnConnectionFailedListener onConnectionFailedListener;
    /**
     * Optional name reported to the supervisor; falls back to the context class name.
     */
    public final String startServiceAction;
    /**
     * Reason passed to the last {@link #disconnectWithReason(String)} call.
     */
    public volatile String connectedPackageName = null;

    @RecentlyNonNull
    public AtomicInteger lastRequestId = new AtomicInteger(0);

    /**
     * The service bound to this client while it is connected.
     *
     * Accesses must be surrounded by {@code synchronized (stateLock)}.
     */
    public T service;

    public final Object stateLock = new Object();

    public final Object connectionLock = new Object();

    /**
     * The connection through which the service is bound, if any.
     *
     * Accesses must be surrounded by {@code synchronized (stateLock)}.
     */
    public GmsServiceConnection gmsServiceConnection;

    /**
     * The endpoint used for the current binding.
     */
    public GmsClientEndpoint serviceEndpoint;

    /**
     * The broker through which the remote service is requested. Accesses must be
     * {@code synchronized (connectionLock)}.
     */
    public ServiceBroker remoteService;

    /**
     * Current state of the client: 1 disconnected, 2 connecting, 3 connecting to the local
     * service, 4 connected, 5 disconnecting.
     *
     * Accesses must be surrounded by {@code synchronized (stateLock)}.
     */
    public int state = 1;

    /**
     * The callbacks notified of the result of a connection attempt.
     */
    @RecentlyNonNull
    public ConnectedListener connectionProgressCallbacks;

    /**
     * The last failure result reported to the handler.
     */
    public ConnectionResult connectionResult = null;

    /**
     * Set once a failure was reported while connecting to the local service; blocks further
     * local connection attempts.
     */
    public boolean retrying = false;

    public volatile zzc connectionInfo = null;

    public final ArrayList<ListenerHolder<?>> pendingListeners = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param context An Android context.
     * @param looper The Looper to run callbacks on.
     * @param supervisor A Connection Supervisor.
     * @param gmsAvailability The API availability checker.
     * @param clientVersion Version identifier for the client.
     * @param connectionCallbacks Callbacks for connection and suspension.
     * @param onConnectionFailedListener Listener for connection failures.
     * @param startServiceAction An optional name reported to the supervisor.
     */
    public BaseGmsClient(@RecentlyNonNull Context context, @RecentlyNonNull Looper looper,
            @RecentlyNonNull ConnectionSupervisor supervisor,
            @RecentlyNonNull ApiAvailabilityChecker gmsAvailability,
            @RecentlyNonNull int clientVersion,
            ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener,
            String startServiceAction) {

        Checks.checkNotNull(context, "Context must not be null");
        this.context = context;

        Checks.checkNotNull(looper, "Looper must not be null");

        Checks.checkNotNull(supervisor, "Supervisor must not be null");
        this.supervisor = supervisor;

        Checks.checkNotNull(gmsAvailability, "API availability must not be null");

        this.handler = new CallbackHandler(looper);
        this.clientVersion = clientVersion;
        this.connectionCallbacks = connectionCallbacks;
        this.onConnectionFailedListener = onConnectionFailedListener;
        this.startServiceAction = startServiceAction;
    }

    /**
     * Checks whether a connection to the local service can be attempted.
     *
     * @return true if the connection is supported.
     */
    public final boolean isConnectionSupported() {
        // Once a local failure was reported, no further local attempt is made until state changes
        // reset nothing; retrying is never cleared in this class.
        if (retrying) {
            return false;
        }
        if (TextUtils.isEmpty(getServiceDescriptor())) {
            return false;
        }
        if (TextUtils.isEmpty(getLocalStartServiceAction())) {
            return false;
        }

        try {
            // The local path needs the descriptor's class to be loadable in this process.
            Class.forName(getServiceDescriptor());
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Whether the client is connecting to the local service.
     *
     * @return true if the client is in the local connecting state.
     */
    public final boolean isUsingLocalService() {
        synchronized (stateLock) {
            return state == 3;
        }
    }

    /**
     * Moves to another state if the client is currently in the given one.
     *
     * @param currentState the state the client must be in.
     * @param nextState the state to switch to.
     * @param t the service for the new state.
     * @return true if the state was changed.
     */
    public final boolean transitionStateIfMatches(int currentState, int nextState, T t) {
        synchronized (stateLock) {
            if (state != currentState) {
                return false;
            }
            updateState(nextState, t);
            return true;
        }
    }

    public final void setConnectionInfoField(zzc connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    /**
     * Switches to a new state, binding or unbinding the service as needed.
     *
     * @param newState the state to switch to.
     * @param newService the new service if newState is connected (4). Otherwise, it should be null.
     */
    public final void updateState(int newState, T newService) {
        // A service is required exactly when entering the connected state 4, and forbidden for
        // every other state.
        Checks.checkState((newState == 4) == (newService != null));

        synchronized (stateLock) {
            state = newState;
            service = newService;

            switch (newState) {
                case 1:
                    // Unbind the current connection.
                    if (gmsServiceConnection != null) {
                        ConnectionSupervisor supervisor = this.supervisor;
                        String action = serviceEndpoint.getAction();
                        Checks.requireNotNull(action);
                        supervisor.unbindService(
                                action,
                                serviceEndpoint.getPackageName(),
                                serviceEndpoint.getFlags(),
                                gmsServiceConnection,
                                getStartServiceAction(),
                                serviceEndpoint.usesDynamicLookup());

                        gmsServiceConnection = null;
                    }
                    break;
                case 2:
                case 3:
                    // Unbind the old service and bind the new service.
                    if (gmsServiceConnection != null && serviceEndpoint != null) {
                        String action = serviceEndpoint.getAction();
                        String pkg = serviceEndpoint.getPackageName();
                        StringBuilder sb = new StringBuilder(
                                70 + String.valueOf(action).length() + String.valueOf(pkg).length());
                        sb.append("Calling connect() while still connected, missing disconnect() " +
                                "for ");
                        sb.append(action);
                        sb.append(" on ");
                        sb.append(pkg);
                        ConnectionSupervisor supervisor = this.supervisor;
                        String action1 = serviceEndpoint.getAction();
                        Checks.requireNotNull(action1);
                        supervisor.unbindService(
                                action1,
                                serviceEndpoint.getPackageName(),
                                serviceEndpoint.getFlags(),
                                gmsServiceConnection,
                                getStartServiceAction(),
                                serviceEndpoint.usesDynamicLookup());

                        lastRequestId.incrementAndGet();
                    }

                    // The new connection captures the current request id, so its callbacks are
                    // matched against this binding only.
                    gmsServiceConnection = new GmsServiceConnection(lastRequestId.get());

                    // state was set to newState above, so this selects the local endpoint only for
                    // state 3 with a local action; everything else binds the remote package.
                    if (state == 3 && getLocalStartServiceAction() != null) {
                        serviceEndpoint = new GmsClientEndpoint(getContext().getPackageName(),
                                getLocalStartServiceAction(), true,
                                ConnectionSupervisor.defaultFlags(), false);
                    } else {
                        String packageName = getBasePackage();
                        String serviceAction = getServiceAction();
                        serviceEndpoint = new GmsClientEndpoint(packageName, serviceAction, false,
                                ConnectionSupervisor.defaultFlags(),
                                isSecureConnection());
                    }

                    // Dynamic lookup is refused when getMinApkVersion() is below 17895000; this
                    // throws while stateLock is held and after state has already changed.
                    if (serviceEndpoint.usesDynamicLookup() &&
                            getMinApkVersion() < 17895000) {
                        final String apkPackageName = serviceEndpoint.getAction();

                        throw new IllegalStateException(
                                "Internal Error, the minimum apk version of this BaseGmsClient is too " +
                                        "low to support dynamic lookup. Start service action: " +
                                        apkPackageName);
                    }

                    String bindAction = serviceEndpoint.getAction();
                    Checks.requireNotNull(bindAction);
                    if (!supervisor.bindService(
                            new ConnectionSupervisor.BindSpec(
                                    bindAction,
                                    serviceEndpoint.getPackageName(),
                                    serviceEndpoint.getFlags(),
                                    serviceEndpoint.usesDynamicLookup()),
                            gmsServiceConnection, getStartServiceAction())) {
                        String action2 = serviceEndpoint.getAction();
                        String pkg2 = serviceEndpoint.getPackageName();
                        StringBuilder sb2 = new StringBuilder(
                                34 + String.valueOf(action2).length() + String.valueOf(pkg2).length());
                        sb2.append("unable to connect to service: ");
                        sb2.append(action2);
                        sb2.append(" on ");
                        sb2.append(pkg2);

                        // We couldn't connect to the service, so report the failure.
                        sendFailureMessage(16, null, lastRequestId.get());
                    }
                    break;
                case 4:
                    Checks.requireNotNull(newService);
                    onServiceAttached(newService);
                    break;
            }
        }
    }

    public final void sendFailureMessage(@RecentlyNonNull final int statusCode, Bundle resolutionIntent,
            final @RecentlyNonNull int requestId) {
        // The statusCode becomes the ErrorCallback result: 0 means bound, any other value is
        // reported as a failure. The resolution bundle is not passed on.
        handler.sendMessage(
                handler.obtainMessage(
                        7,
                        requestId, -1,
                        new ErrorCallback(statusCode, null)));
    }

    public final void sendRetryMessage(final @RecentlyNonNull int errorCode) {
        final int statusCode;
        if (isUsingLocalService()) {
            statusCode = 5;
            retrying = true;
        } else {
            statusCode = 4;
        }

        // arg1 carries the current request id so the handler accepts it; arg2 is the status code
        // 16 that becomes the ConnectionResult in the what-4 branch. What 5 marks a failure of the
        // local binding, which ends retries.
        handler.sendMessage(handler.obtainMessage(statusCode, lastRequestId.get(), 16));
    }

    public final String getStartServiceAction() {
        return startServiceAction == null ? context.getClass().getName() : startServiceAction;
    }

    public void sendServiceDisconnected(@RecentlyNonNull int requestId) {
        // The current request id goes into msg.arg1 so the handler can drop messages that belong
        // to an older connection.
        handler.sendMessage(
                handler.obtainMessage(6 /* SERVICE_DISCONNECTED */, lastRequestId.get(), requestId));
    }

    public void sendPostInitMessage(@RecentlyNonNull final int statusCode, final IBinder service,
            final Bundle resolutionIntent, final @RecentlyNonNull int requestId) {
        handler.sendMessage(
                handler.obtainMessage(1 /* SERVICE_CONNECTED */,
                        requestId, -1,
                        new BinderCallback(statusCode, service, resolutionIntent)));
    }

    /**
     * Called when the connection to the service was suspended.
     *
     * @param cause The reason for the suspension.
     */
    public void onConnectionSuspended(@RecentlyNonNull int cause) {
        System.currentTimeMillis();
    }

    /**
     * Called when a connection attempt failed.
     *
     * @param result The result describing the failure.
     */
    public void onConnectionFailed(@RecentlyNonNull ConnectionResult result) {
        result.Kkkkkkkkk();
        System.currentTimeMillis();
    }

    public void onServiceAttached(@RecentlyNonNull T t) {
        System.currentTimeMillis();
    }

    /**
     * Gets the service from this client. Throws a DeadObjectException while the client is
     * disconnecting.
     *
     * @return T object that represents the service.
     */
    @RecentlyNonNull
    public final T getService() throws DeadObjectException {
        T result;
        synchronized (stateLock) {
            // Disconnecting (5) throws DeadObjectException instead of the IllegalStateException
            // from checkConnected(), so callers can treat it as a lost remote.
            if (state == 5) {
                throw new DeadObjectException();
            }

            checkConnected();
            result = this.service;
            Checks.checkNotNull(result, "Client is connected but service is null");
        }
        return result;
    }

    /**
     * Builds the extras bundle sent with the {@link GetServiceRequest}.
     */
    @RecentlyNonNull
    public Bundle getGetServiceRequestExtras() {
        return new Bundle();
    }

    /**
     * Returns the Android context this client runs under.
     *
     * @return the {@link Context} under which this client runs.
     */
    @RecentlyNonNull
    public final Context getContext() {
        return context;
    }

    /**
     * Gets the features requested with the {@link GetServiceRequest}.
     *
     * @return a {@link Feature} array, empty by default.
     */
    @RecentlyNonNull
    public Feature[] getApiFeatures() {
        return EMPTY_FEATURES;
    }

    /**
     * Checks that we're currently connected to the service, throwing an IllegalStateException if not.
     */
    public final void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() " +
                    "to be called.");
        }
    }

    /**
     * Starts a connection to the remote service.
     *
     * @param callbacks an object notified of the result of the connection attempt.
     */
    public void connect(@RecentlyNonNull ConnectedListener callbacks) {
        Checks.checkNotNull(callbacks, "Connection progress callbacks cannot be null.");
        this.connectionProgressCallbacks = callbacks;
        updateState(2, null);
    }

    /**
     * Returns the reason passed to the last {@link #disconnectWithReason(String)} call.
     */
    @RecentlyNullable
    public String getAttributionTag() {
        return connectedPackageName;
    }

    @RecentlyNonNull
    public String getConnectedPackageName() {
        if (isConnected()) {
            GmsClientEndpoint endpoint = serviceEndpoint;
            if (endpoint != null) {
                return endpoint.getPackageName();
            }
        }
        throw new RuntimeException("Failed to connect when checking package");
    }

    /**
     * Returns the features supported by the connected service. The result will be {@code null} if
     * service features are not available.
     *
     * @return the features supported by the connected service or {@code null} if they are not
     * available.
     */
    @RecentlyNullable
    public final Feature[] getAvailableFeatures() {
        zzc info = connectionInfo;
        if (info == null) {
            return null;
        }
        return info.Wwwwwwwwwwwwwwwwwwwwwwwwwwww;
    }

    /**
     * @return {@code true} if the client is currently connecting.
     */
    @RecentlyNonNull
    public boolean isConnecting() {
        synchronized (stateLock) {
            return state == 2 || state == 3;
        }
    }

    /**
     * Stores the given reason and disconnects from the service.
     */
    public void disconnectWithReason(@RecentlyNonNull String reason) {
        this.connectedPackageName = reason;
        disconnect();
    }

    /**
     * Gets the scopes that should be specified when getting the service interface.
     */
    @RecentlyNonNull
    public abstract Set<Scope> getScopes();

    /**
     * Requests the service interface from the service broker.
     *
     * @param callback Passed on with the request when sign-in is required.
     * @param scopes The full set of scopes to be requested.
     */
    public void getRemoteService(AccountAccessor callback, @RecentlyNonNull Set<Scope> scopes) {
        final Bundle args = getGetServiceRequestExtras();
        GetServiceRequest request = new GetServiceRequest(clientVersion);
        request.Wwwwwwwwwwwwwwwwwwwwwwwwww = context.getPackageName();
        request.Wwwwwwwwwwwwwwwwwwwwwww = args;
        if (scopes != null) {
            request.Wwwwwwwwwwwwwwwwwwwwwwww = scopes.toArray(new Scope[scopes.size()]);
        }
        // With sign-in required an account is always sent, falling back to a fixed placeholder
        // account of type "com.google" when getAccount() returns null.
        if (requiresSignIn()) {
            Account account = getAccount();
            if (account == null) {
                account = new Account("<<default account>>", "com.google");
            }
            request.Wwwwwwwwwwwwwwwwwwwwww = account;
            if (callback != null) {
                request.Wwwwwwwwwwwwwwwwwwwwwwwww = callback.asBinder();
            }
        } else if (isAccountRequiredFromService()) {
            request.Wwwwwwwwwwwwwwwwwwwwww = getAccount();
        }

        request.Wwwwwwwwwwwwwwwwwwwww = EMPTY_FEATURES;
        request.Wwwwwwwwwwwwwwwwwwww = getApiFeatures();
        if (requiresExtraFlag()) {
            request.Wwwwwwwwwwwwwwwww = true;
        }

        try {
            // The request is sent only while a broker is attached; if disconnect() cleared it, the
            // call is silently skipped and no result arrives.
            synchronized (connectionLock) {
                if (remoteService != null) {
                    GetServiceCallbacks cb = new GetServiceCallbacks(this, lastRequestId.get());
                    remoteService.getService(cb, request);
                }
            }
        } catch (DeadObjectException ex) {
            // A dead broker is reported like an unbound service with cause 3; other remote or
            // runtime errors become a status 8 post-init result. SecurityException is rethrown to
            // the caller.
            sendServiceDisconnected(3);
        } catch (SecurityException ex) {
            throw ex;
        } catch (RemoteException | RuntimeException ex) {
            sendPostInitMessage(8 /* UNKNOWN */, null, null, lastRequestId.get());
        }
    }

    /**
     * Invokes the given callback.
     */
    public void notifyCompletion(@RecentlyNonNull CompletionCallback callback) {
        callback.onComplete();
    }

    /**
     * Disconnects from the service.
     *
     * <p>Clears all pending listeners and drops the service broker.
     */
    public void disconnect() {
        // Invalidates messages that belong to the current connection.
        lastRequestId.incrementAndGet();
        synchronized (pendingListeners) {
            int N = pendingListeners.size();
            // Listeners are cleared, not triggered, so holders already in the handler queue end in
            // onListenerAbsent().
            for (int i = 0; i < N; i++) {
                pendingListeners.get(i).clearListener();
            }
            pendingListeners.clear();
        }

        synchronized (connectionLock) {
            remoteService = null;
        }

        updateState(1, null);
    }

    /**
     * Returns {@code true} if the service is connected.
     */
    @RecentlyNonNull
    public boolean isConnected() {
        synchronized (stateLock) {
            return state == 4;
        }
    }

    /**
     * Passed to the endpoint when binding the remote service.
     */
    @RecentlyNonNull
    public boolean isSecureConnection() {
        return false;
    }

    /**
     * Returns the package name of the remote service.
     */
    @RecentlyNonNull
    public String getBasePackage() {
        return "com.google.android.gms";
    }

    /**
     * Returns the action used to bind the remote service.
     */
    public abstract String getServiceAction();

    /**
     * Returns the interface descriptor of the service.
     */
    public abstract String getServiceDescriptor();

    /**
     * Returns the action used to bind the local service, or {@code null} if there is none.
     */
    @RecentlyNullable
    public String getLocalStartServiceAction() {
        return null;
    }

    /**
     * Returns the bundle passed to {@link ConnectionCallbacks#onConnectionSucceeded(Bundle)}.
     */
    @RecentlyNullable
    public Bundle getConnectionHints() {
        return null;
    }

    /**
     * Returns the {@link Account} sent with the service request.
     */
    @RecentlyNullable
    public abstract Account getAccount();

    /**
     * Whether the account is sent with the service request when sign-in is not required.
     */
    @RecentlyNonNull
    public boolean isAccountRequiredFromService() {
        return false;
    }

    /**
     * Whether the extra flag is set on the service request.
     */
    @RecentlyNonNull
    public boolean requiresExtraFlag() {
        return false;
    }

    /**
     * Whether an account (or the default account) is sent with the service request.
     */
    @RecentlyNonNull
    public boolean requiresSignIn() {
        return false;
    }

    /**
     * Whether a failure may be retried through the local service.
     */
    @RecentlyNonNull
    public boolean isGooglePlayRequired() {
        return false;
    }

    /**
     * Converts an IBinder to a typed interface.
     *
     * @param service {@code IBinder} to convert.
     * @return Typed interface.
     */
    @RecentlyNullable
    public abstract T createServiceInterface(@RecentlyNonNull IBinder service);

    /**
     * @return The minimum APK version of the client.
     */
    @RecentlyNonNull
    public abstract int getMinApkVersion();

    @RecentlyNonNull
    public boolean allowsInternalConnection() {
        return true;
    }

    public abstract class ResultCallback extends ListenerHolder<Boolean> {

        /**
         * Status code of the response.
         */
        public final int statusCode;
        /**
         * Additional data from the response, may hold a pending intent.
         */
        public final Bundle resolution;

        public ResultCallback(int statusCode, Bundle resolution) {
            super(Boolean.TRUE);
            this.statusCode = statusCode;
            this.resolution = resolution;
        }

        @Override
        public final void onListenerAbsent() {
        }

        @Override
        public final void deliverToListener(Boolean success) {
            PendingIntent pendingIntent = null;
            // A null value means the listener was cleared; the client then only drops back to
            // disconnected.
            if (success == null) {
                updateState(1, null);
                return;
            }

            switch (this.statusCode) {
                case 0 /* CONNECTION_RESULT_SUCCESS */:
                    // A success is confirmed by the subclass; if it cannot use the response the
                    // client disconnects and reports status 8.
                    if (!isBinderValid()) {
                        updateState(1, null);
                        onFailure(new ConnectionResult(8, null));
                    }
                    return;
                default:
                    updateState(1, null);

                    if (this.resolution != null) {
                        pendingIntent = (PendingIntent) this.resolution.getParcelable("pendingIntent");
                    }

                    onFailure(new ConnectionResult(
                            this.statusCode, pendingIntent));
                    return;
            }
        }

        public abstract void onFailure(ConnectionResult connectionResult);

        /**
         * Handles a successful response.
         *
         * @return false if the response could not be used.
         */
        public abstract boolean isBinderValid();
    }

    /**
     * Notified of the result of a connection attempt.
     */
    public interface ConnectedListener {

        void onConnectionResult(@RecentlyNonNull ConnectionResult result);
    }

    /**
     * Callback with a single completion notification.
     */
    public interface CompletionCallback {

        void onComplete();
    }

    /**
     * Connection callbacks.
     */
    public interface ConnectionCallbacks {

        /**
         * Called when the service is connected.
         *
         * @param bundle Connection hints, may be null.
         */
        void onConnectionSucceeded(Bundle bundle);

        /**
         * Called when the connection has been suspended.
         *
         * @param cause Cause of the suspension.
         */
        void onConnectionSuspended(@RecentlyNonNull int cause);
    }

    /**
     * Listener for connection failures.
     */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(@RecentlyNonNull ConnectionResult result);
    }

    public class ConnectionFailureNotifier implements ConnectedListener {
        @Override
        public void onConnectionResult(@RecentlyNonNull ConnectionResult result) {
            // On success the service interface is requested right away, with no sign-in callback.
            if (result.Illllllllllllllllll()) {
                getRemoteService(null, getScopes());
                return;
            }
            if (onConnectionFailedListener != null) {
                onConnectionFailedListener.onConnectionFailed(result);
            }
        }
    }

    /**
     * Holds a listener until a result is delivered to it; kept in {@code pendingListeners}.
     */
    public abstract class ListenerHolder<TListener> {

        public TListener listener;
        public boolean removed;

        public ListenerHolder(TListener listener) {
            this.listener = listener;
            this.removed = false;
        }

        /**
         * Clears the listener and removes this holder from the pending listeners.
         */
        public final void unregister() {
            clearListener();
            synchronized (pendingListeners) {
                pendingListeners.remove(this);
            }
        }

        /**
         * Delivers the result to the listener.
         *
         * @param callback The listener.
         */
        public abstract void deliverToListener(TListener callback);

        /**
         * Called when the result cannot be delivered because the listener was cleared.
         */
        public abstract void onListenerAbsent();

        /**
         * Delivers the result to the listener if it is still set, then unregisters.
         */
        public final void trigger() {
            TListener currentListener;
            synchronized (this) {
                currentListener = this.listener;
                // A reused holder is detected here but still delivers to whatever listener is
                // left.
                if (this.removed) {
                    String valueOf = String.valueOf(this);
                    StringBuilder sb = new StringBuilder(47 + String.valueOf(valueOf).length());
                    sb.append("Callback proxy ");
                    sb.append(valueOf);
                    sb.append(" being reused. This is not safe.");
                }
            }
            if (currentListener != null) {
                try {
                    deliverToListener(currentListener);
                } catch (RuntimeException e) {
                    onListenerAbsent();
                    throw e;
                }
            } else {
                onListenerAbsent();
            }
            synchronized (this) {
                this.removed = true;
            }
            unregister();
        }

        /**
         * Clears the listener.
         */
        public final void clearListener() {
            synchronized (this) {
                this.listener = null;
            }
        }
    }

    /**
     * Handles the binder returned by the service broker.
     */
    public final class BinderCallback extends ResultCallback {

        public final IBinder binder;

        public BinderCallback(
                @RecentlyNonNull int statusCode, IBinder binder, Bundle resolution) {
            super(statusCode, resolution);
            this.binder = binder;
        }

        @Override
        public final void onFailure(ConnectionResult connectionResult) {
            if (onConnectionFailedListener != null) {
                onConnectionFailedListener.onConnectionFailed(connectionResult);
            }
            onConnectionFailed(connectionResult);
        }

        @Override
        public final boolean isBinderValid() {
            String interfaceDescriptor;
            try {
                Checks.requireNotNull(binder);
                interfaceDescriptor = binder.getInterfaceDescriptor();
            } catch (RemoteException e) {
                return false;
            }
            if (!getServiceDescriptor().equals(interfaceDescriptor)) {
                String serviceDescriptor = getServiceDescriptor();
                StringBuilder sb = new StringBuilder(34
                        + String.valueOf(serviceDescriptor).length()
                        + String.valueOf(interfaceDescriptor).length());
                sb.append("service descriptor mismatch: ");
                sb.append(serviceDescriptor);
                sb.append(" vs. ");
                sb.append(interfaceDescriptor);
                return false;
            }
            T service = createServiceInterface(binder);
            // The service is accepted only if the client is still connecting (remote 2 or local
            // 3); otherwise a result that arrives after a disconnect is refused.
            if (service == null
                    || !(transitionStateIfMatches(2, 4, service)
                    || transitionStateIfMatches(3, 4, service))) {
                return false;
            }
            // A successful connect clears the failure kept from an earlier remote attempt.
            connectionResult = null;
            Bundle connectionHint = getConnectionHints();
            if (connectionCallbacks != null) {
                connectionCallbacks.onConnectionSucceeded(connectionHint);
            }
            return true;
        }
    }

    /**
     * Reports the result of binding the service to the connection progress callbacks.
     */
    public final class ErrorCallback extends ResultCallback {

        public ErrorCallback(@RecentlyNonNull int errorCode, Bundle extras) {
            super(errorCode, null);
        }

        @Override
        public final boolean isBinderValid() {
            // A successful bind is reported to the progress callbacks as a success result before
            // the broker is asked for the service.
            connectionProgressCallbacks.onConnectionResult(ConnectionResult.Wwwwwwwwwwwwwwwwwwwwwwwww);
            return true;
        }

        @Override
        public final void onFailure(ConnectionResult connectionResult) {
            // When Play is required and a local service exists, the failure is turned into a retry
            // instead of being reported.
            if (isGooglePlayRequired() && isConnectionSupported()) {
                sendRetryMessage(16);
            } else {
                connectionProgressCallbacks.onConnectionResult(connectionResult);
                onConnectionFailed(connectionResult);
            }
        }
    }

    /**
     * A handler for messages from the client.
     */
    public final class CallbackHandler extends LooperHandler {

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        public static boolean isCallbackMessage(Message msg) {
            switch (msg.what) {
                case 2:
                case 1 /* SERVICE_CONNECTED */:
                case 7:
                    return true;
                default:
                    return false;
            }
        }

        public void handleCallbackMessage(Message msg) {
            // The listener is not delivered; it is dropped.
            final ListenerHolder<?> callback = (ListenerHolder<?>) msg.obj;
            callback.onListenerAbsent();
            callback.unregister();
        }

        @Override
        public final void handleMessage(Message msg) {
            // Messages carry the request id they were created under in arg1; disconnect() and a
            // rebind both increment lastRequestId, so anything sent for an older connection fails
            // this test and is dropped. Dropped callback messages still get onListenerAbsent() and
            // are removed from the pending listeners.
            if (lastRequestId.get() != msg.arg1) {
                if (isCallbackMessage(msg)) {
                    handleCallbackMessage(msg);
                }
                return;
            }
            // Connection results that arrive when the client is no longer connecting are discarded
            // the same way, so a late success cannot move a disconnected client to state 4. A
            // retry message (4) is kept only when isGooglePlayRequired() is true.
            if ((msg.what == 1 ||
                    msg.what == 7 ||
                    (msg.what == 4 &&
                            !isGooglePlayRequired()) ||
                    msg.what == 5) &&
                    !isConnecting()) {
                handleCallbackMessage(msg);
                return;
            }
            if (msg.what == 4) {
                connectionResult = new ConnectionResult(msg.arg2);
                // The first remote failure falls back to binding the local service (state 3) when
                // that is possible; retrying is set once a failure is reported while local, so the
                // fallback happens at most once before a disconnect.
                if (isConnectionSupported() && !retrying) {
                    // Fall back to the local service.
                    updateState(3, null);
                    return;
                }
                // connectionResult was just assigned above, so the status 8 fallback only matters
                // if that assignment is moved.
                ConnectionResult result =
                        connectionResult != null
                                ? connectionResult
                                : new ConnectionResult(8);
                connectionProgressCallbacks.onConnectionResult(result);
                onConnectionFailed(result);
                return;
            }
            if (msg.what == 5) {
                ConnectionResult result =
                        connectionResult != null
                                ? connectionResult
                                : new ConnectionResult(8);
                connectionProgressCallbacks.onConnectionResult(result);
                onConnectionFailed(result);
                return;
            }
            if (msg.what == 3) {
                ConnectionResult connectionResult =
                        new ConnectionResult(msg.arg2, msg.obj instanceof PendingIntent
                                ? (PendingIntent) msg.obj
                                : (PendingIntent) null);
                connectionProgressCallbacks.onConnectionResult(connectionResult);
                onConnectionFailed(connectionResult);
                return;
            }
            // A lost binding passes through state 5 so getService() throws DeadObjectException
            // while the suspension callbacks run; the final move to 1 is conditional so a
            // connect() made from inside a callback is not undone.
            if (msg.what == 6) {
                updateState(5, null);
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnectionSuspended(msg.arg2);
                }
                onConnectionSuspended(msg.arg2);
                transitionStateIfMatches(
                        5, 1, null);
                return;
            } else if (msg.what == 2 && !isConnected()) {
                handleCallbackMessage(msg);
            } else if (isCallbackMessage(msg)) {
                ((ListenerHolder<?>) msg.obj).trigger();
            } else {
                // Capacity 45 covers the 34-character prefix plus the longest int text (11
                // characters, e.g. "-2147483648").
                StringBuilder sb = new StringBuilder(45);
                sb.append("Don't know how to handle message: ");
                sb.append(msg.what);
                Log.wtf("GmsClient", sb.toString(), new Exception());
            }
        }
    }

    /**
     * Receives the results of a service request from the broker.
     */
    public static final class GetServiceCallbacks extends GmsCallbacks.Stub {

        public BaseGmsClient client;
        public final int requestId;

        public GetServiceCallbacks(BaseGmsClient client, int requestId) {
            this.client = client;
            this.requestId = requestId;
        }

        @Override
        public final void onPostInitComplete(int statusCode, IBinder binder, Bundle resolution) {
            // Only one result is forwarded per request; client is cleared after the first, so a
            // second call fails this check.
            Checks.checkNotNull(
                    client, "onPostInitComplete can be called only once per call to getRemoteService");
            client.sendPostInitMessage(statusCode, binder, resolution, requestId);
            client = null;
        }

        @Override
        public final void onAccountValidationComplete(int statusCode, Bundle resolution) {
            String str = "GmsClient";
            Log.wtf(str, "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
        }

        @Override
        public final void onPostInitCompleteWithConnectionInfo(int statusCode, IBinder binder,
                                                               zzc connectionInfo) {
            BaseGmsClient client = this.client;
            Checks.checkNotNull(client,
                    "onPostInitCompleteWithConnectionInfo can be called only once per call to"
                            + "getRemoteService");
            Checks.requireNotNull(connectionInfo);
            client.setConnectionInfoField(connectionInfo);
            // The connection info is stored before the result is posted, so getAvailableFeatures()
            // sees it when the handler runs.
            onPostInitComplete(statusCode, binder, connectionInfo.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww);
        }
    }

    /**
     * A connection to the service.
     */
    public final class GmsServiceConnection implements ServiceConnection {

        public final int requestId;

        public GmsServiceConnection(final int requestId) {
            this.requestId = requestId;
        }

        @Override
        public final void onServiceConnected(ComponentName component, IBinder service) {
            // A null binder is treated as a failed bind and routed through the retry path.
            if (service == null) {
                // No binder, so we can't connect.
                sendRetryMessage(16 /* STATUS_ERROR */);
                return;
            }
            synchronized (connectionLock) {
                IInterface local = service.queryLocalInterface(
                        "com.google.android.gms.common.internal.IGmsServiceBroker");
                // A broker in the same process is used directly; otherwise calls go through a
                // proxy over the binder.
                remoteService = local != null && local instanceof ServiceBroker
                        ? (ServiceBroker) local
                        : new ServiceBrokerProxy(service);
            }
            sendFailureMessage(0 /* CONNECTION_RESULT_SUCCESS */, null, requestId);
        }

        @Override
        public final void onServiceDisconnected(ComponentName component) {
            synchronized (connectionLock) {
                remoteService = null;
            }
            // arg1 is this connection's request id, so a disconnect from an older binding is
            // ignored; arg2 1 is the suspension cause.
            handler.sendMessage(handler.obtainMessage(6, requestId, 1));
        }
    }
}
