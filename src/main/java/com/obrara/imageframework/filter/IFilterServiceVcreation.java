/*
 * Declares a Binder IPC contract for a filter service that processes an image from a file path or
 * from a Bitmap, and that takes a stop flag. On the service side, Stub decodes each incoming
 * Parcel in onTransact and calls the matching abstract method. On the client side, Proxy writes
 * the same arguments in the same order and sends them with transact. Both sides must agree on the
 * transaction codes, on field order, and on the 1/0 marker written before each nullable
 * Parcelable. asInterface returns the local Stub when caller and service share a process, and a
 * Proxy otherwise.
 */
package com.obrara.imageframework.filter;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFilterServiceVcreation extends IInterface {
    /**
     * binder abstract class
     */
    abstract class Stub extends Binder implements IFilterServiceVcreation {
        /**
         * mark Stub object with Interface
         */
        private static final String DESCRIPTOR = "com.obrara.imageframework.filter.IFilterServiceVcreation";

        /**
         * Local-side IPC implementation processingImageFile method number
         */
        static final int TRANSACTION_processingImageFile = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Local-side IPC implementation processingImageBitmap method number
         */
        static final int TRANSACTION_processingImageBitmap = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Local-side IPC implementation stopProcessing method number
         */
        static final int TRANSACTION_stopProcessing = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object in the same
            // process, so asInterface can skip the Proxy and its parcel copying.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IFilterServiceVcreation interface, generating a proxy if needed.
         * 
         * @param obj
         *            binder object, may be null
         * 
         * @return local interface, proxy, or null if obj is null
         */
        public static IFilterServiceVcreation asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives back an object only for a binder living in this process
            // that was attached with the same descriptor; any other binder is wrapped in a Proxy,
            // so every call becomes a transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFilterServiceVcreation))) {
                return (IFilterServiceVcreation) iin;
            }
            return new IFilterServiceVcreation.Stub.Proxy(obj);
        }

        /**
         * @see android.os.Binder#asBinder()
         */
        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it is its own binder handle.
            return this;
        }

        /**
         * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays false only if the default branch's Binder handling rejects the code; every
            // case below that handles a code sets it to true.
            boolean bResult = false;

            switch (code) {
                // Answers a descriptor query without enforceInterface, because this transaction
                // carries no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    bResult = true;
                    break;
                }
                case TRANSACTION_processingImageFile: {
                    // Checks the token that Proxy writes first; a mismatched descriptor throws
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must mirror Proxy.processingImageFile exactly: source string, format
                    // int, filter marker, optional filter, folder string; reading out of order
                    // would shift every later field.
                    String src = data.readString();
                    int format = data.readInt();
                    Filter fi = null;
                    // A marker of 0 means the caller passed a null filter and no filter bytes
                    // follow, so fi stays null and the next read is the folder string.
                    if (data.readInt() != 0) {
                        fi = Filter.CREATOR.createFromParcel(data);
                    }
                    String strFolder = data.readString();

                    String result = processingImageFile(src, format, fi, strFolder);
                    // The no-exception header must precede the result, because Proxy's
                    // readException consumes it before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    bResult = true;
                    break;
                }
                case TRANSACTION_processingImageBitmap: {
                    data.enforceInterface(DESCRIPTOR);

                    Bitmap src = null;
                    // Same presence-marker scheme as the filter: 1 followed by the bitmap data, or
                    // 0 for a null source.
                    if (data.readInt() != 0) {
                        src = Bitmap.CREATOR.createFromParcel(data);
                    }

                    Filter fi = null;
                    if (data.readInt() != 0) {
                        fi = Filter.CREATOR.createFromParcel(data);
                    }

                    String strFolder = data.readString();

                    Bitmap result = processingImageBitmap(src, fi, strFolder);
                    reply.writeNoException();

                    // Mirrors the input encoding so Proxy can tell a null result (0) from a bitmap
                    // (1 followed by its data).
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bitmap
                        // as a return value rather than an argument.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    bResult = true;
                    break;
                }
                case TRANSACTION_stopProcessing: {
                    data.enforceInterface(DESCRIPTOR);

                    // Booleans travel as ints: Proxy writes 1 for true and 0 for false, and any
                    // nonzero value reads as true.
                    boolean isStopProcessing = (data.readInt() != 0);

                    stopProcessing(isStopProcessing);
                    reply.writeNoException();
                    bResult = true;
                    break;
                }
                default: {
                    // Unknown codes fall back to Binder's own handling, which decides the return
                    // value.
                    bResult = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return bResult;
        }

        /**
         * remote-side proxy of the filter service binder
         * 
         * @see IFilterServiceVcreation
         * 
         */
        private static class Proxy implements IFilterServiceVcreation {
            /**
             * Remote binder that carries every call; asBinder returns it rather than the Proxy
             * itself.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * get an interface description
             */
            public String getInterfaceDescriptor() {
                // Returns the same descriptor that the Stub enforces, identifying which interface
                // this proxy speaks.
                return DESCRIPTOR;
            }

            /**
             * @see com.obrara.imageframework.filter.IFilterServiceVcreation#processingImageFile(java.lang.String, int,
             *      com.obrara.imageframework.filter.Filter, java.lang.String)
             */
            @Override
            public String processingImageFile(String src, int format, Filter fi, String strDestFolder) throws RemoteException {
                // Both parcels come from Android's pool; the finally block recycles them even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;

                try {
                    // The token must be written first so the Stub's enforceInterface accepts the
                    // call.
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeString(src);
                    data.writeInt(format);
                    // Writes 1 followed by the filter, or 0 alone for null, matching the Stub's
                    // readInt check.
                    if (fi != null) {
                        data.writeInt(1);
                        fi.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(strDestFolder);

                    // Flags 0 makes this a blocking two-way call that waits until the Stub has
                    // filled reply.
                    mRemote.transact(Stub.TRANSACTION_processingImageFile, data, reply, 0);
                    // Rethrows an exception recorded by the remote side; otherwise it consumes the
                    // no-exception header so readString lands on the result.
                    reply.readException();

                    result = reply.readString();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                // result is assigned only inside try, so reaching here means the transaction and
                // both reads succeeded.
                return result;
            }

            /**
             * @see com.obrara.imageframework.filter.IFilterServiceVcreation#processingImageBitmap(android.graphics.Bitmap,
             *      com.obrara.imageframework.filter.Filter, java.lang.String)
             */
            @Override
            public Bitmap processingImageBitmap(Bitmap src, Filter fi, String strDestFolder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bitmap result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (src != null) {
                        data.writeInt(1);
                        // Flags 0 writes the bitmap as an ordinary argument, unlike the
                        // return-value flag the Stub uses for its reply.
                        src.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (fi != null) {
                        data.writeInt(1);
                        fi.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(strDestFolder);

                    // Same blocking call as the file variant, using the bitmap transaction code
                    // that the Stub dispatches on.
                    mRemote.transact(Stub.TRANSACTION_processingImageBitmap, data, reply, 0);
                    reply.readException();

                    // Decodes the Stub's result marker: 0 yields null, any other value means a
                    // bitmap follows in reply.
                    if (reply.readInt() != 0) {
                        result = Bitmap.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;

            }

            /**
             * @see com.obrara.imageframework.filter.IFilterServiceVcreation#stopProcessing(boolean)
             */
            @Override
            public void stopProcessing(boolean isStop) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Encoded as 1 or 0 because the Stub decodes it with readInt compared against
                    // zero.
                    data.writeInt((isStop) ? 1 : 0);

                    mRemote.transact(Stub.TRANSACTION_stopProcessing, data, reply, 0);
                    // There is no return payload, so this only surfaces a remote exception or
                    // consumes the success header.
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

        }

    }

    /**
     * assemble image with filter by Integer internal format
     * 
     * @param strSource
     *            source path
     * @param nextFormat
     *            image internal format
     * 
     * @param fi
     *            filter object
     * 
     * @param strDestFolder
     *            dest folder
     * 
     * @return dest (formatted, filtered) file path
     * 
     * @throws RemoteException
     */
    String processingImageFile(String strSource, int nextFormat, Filter fi, String strDestFolder) throws RemoteException;

    /**
     * assemble image with filter by Bitmap
     * 
     * @param source
     *            source bitmap
     * @param fi
     *            filter object
     * @param strDestFolder
     *            dest folder
     * 
     * @return dest (formatted, filtered) Bitmap
     * 
     * @throws RemoteException
     * 
     */
    Bitmap processingImageBitmap(Bitmap source, Filter fi, String strDestFolder) throws RemoteException;

    /**
     * Stop processing
     * 
     * @param isStop
     *            stop flag
     * @throws RemoteException
     */
    void stopProcessing(boolean isStop) throws RemoteException;
}
