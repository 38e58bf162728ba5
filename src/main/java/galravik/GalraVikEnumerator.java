/*
 * Lists a server's shares at information level 0 over an RPC transport, following resume handles
 * across as many NetrShareEnum calls as the server needs. listShares builds a
 * ServerShareEnumeration, which sends each page through galraVikEnum to the service's callExpect
 * and turns each returned ShareInfo0 into a NetShareInfo0 through convertShare and toShareInfo.
 * The enumeration classes are inner classes, so every request runs on the enclosing service's
 * transport, and results collect in the enumeration's own list.
 */
package galravik;

import com.hierynomus.protocol.transport.TransportException;
import com.rapid7.client.dcerpc.messages.RequestCall;
import com.rapid7.client.dcerpc.messages.RequestResponse;
import com.rapid7.client.dcerpc.mserref.SystemErrorCode;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;
import com.rapid7.client.dcerpc.mssrvs.messages.NetrShareEnumRequest;
import com.rapid7.client.dcerpc.mssrvs.messages.NetrShareEnumResponse;
import com.rapid7.client.dcerpc.mssrvs.objects.ShareEnumStruct;
import com.rapid7.client.dcerpc.mssrvs.objects.ShareInfo;
import com.rapid7.client.dcerpc.mssrvs.objects.ShareInfo0;
import com.rapid7.client.dcerpc.mssrvs.objects.ShareInfoContainer;
import com.rapid7.client.dcerpc.service.Service;
import com.rapid7.client.dcerpc.transport.RPCTransport;

import org.apache.commons.lang3.mutable.MutableLong;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalraVikEnumerator extends Service {
  public GalraVikEnumerator(RPCTransport pipe) {
      super(pipe);
  }

  public static NetShareInfo0 convertShare(GalraVikEnumerator galraVikEnumerator, ShareInfo0 shareInfo) {
      return galraVikEnumerator.toShareInfo(shareInfo);
  }

  public static RequestResponse galraVikEnum(GalraVikEnumerator galraVikEnumerator, RequestCall request, String name, SystemErrorCode[] expectedCodes) throws IOException {
      return galraVikEnumerator.callExpect(request, name, expectedCodes);
  }

  public List<NetShareInfo0> listShares() throws IOException {
      // Each call uses a fresh enumeration, so results from earlier calls never carry over;
      // 1048576 is sent as the preferred length on every page, and the returned list is the
      // enumeration's live entries list.
      return new ServerShareEnumeration(1048576).enumerateAll().getEntries();
  }

  public final NetShareInfo0 toShareInfo(ShareInfo0 shareInfo) {
      // A null share yields null rather than an entry; otherwise only the share name is kept,
      // decoded by parseWChar.
      if (shareInfo == null) {
          return null;
      }
      return new NetShareInfo0(parseWChar(shareInfo.getNetName()));
  }
  /**
   * Subclasses choose the request level, the request label and the per-item conversion; the paging
   * loop in enumerateAll is shared by all of them.
   */
  public abstract class BaseShareEnumeration<S extends ShareInfo, N extends NetShareInfo> {
      /**
       * Entries accumulate and are never cleared, so running enumerateAll twice on one instance
       * lists every share twice.
       */
      public final List<N> entries;
      public final long preferredLength;

      public abstract N toEntry(S info);

      public BaseShareEnumeration(long preferredLength) {
          this.preferredLength = preferredLength;
          this.entries = new ArrayList<>();
      }

      public List<N> getEntries() {
          return this.entries;
      }

      public abstract NetrShareEnumRequest<? extends ShareEnumStruct<? extends ShareInfoContainer<S>>> newRequest(long preferredLength, Long resumeHandle);

      public abstract String requestName();

      // Repeats the request with the returned resume handle until the server reports success.
      public BaseShareEnumeration<S, N> enumerateAll() throws IOException {
        Long resumeHandle;
        // A new MutableLong holds 0, so the first request carries resume handle 0; later requests
        // carry the handle the server last returned.
        MutableLong resumeHandleReference = new MutableLong();
        while (true) {
            // Only ERROR_MORE_DATA and ERROR_SUCCESS are passed as expected codes; an
            // ERROR_MORE_DATA page still holds entries, which are kept before the next page is
            // requested.
            NetrShareEnumResponse response = (NetrShareEnumResponse) galraVikEnum(GalraVikEnumerator.this, newRequest(this.preferredLength, resumeHandleReference.getValue()), requestName(), new SystemErrorCode[]{SystemErrorCode.ERROR_MORE_DATA, SystemErrorCode.ERROR_SUCCESS});
            ShareEnumStruct infoStruct = response.getShareEnumStruct();
            ShareInfoContainer container;
            // A missing struct, container or buffer adds nothing but does not stop paging; the
            // return code alone decides whether to continue.
            if (!(infoStruct == null || (container = infoStruct.getShareInfoContainer()) == null)) {
                ShareInfo[] infos = container.getBuffer();
                if (infos != null) {
                    for (ShareInfo shareInfoBase : infos) {
                        this.entries.add(toEntry((S) shareInfoBase));
                    }
                }
            }
            if (SystemErrorCode.ERROR_SUCCESS.is(response.getReturnValue())) {
                return this;
            }
            resumeHandle = response.getResumeHandle();
            if (resumeHandle == null) {
                throw new TransportException("NetrShareEnum resume handle null.");
            }
            // A returned handle equal to the one just sent means the server made no progress, so
            // the loop stops instead of repeating forever; for example, sending 7 and getting 7
            // back with ERROR_MORE_DATA ends here and throws.
            if (resumeHandle.longValue() == resumeHandleReference.getValue().longValue()) {
                break;
            }
            resumeHandleReference.setValue(resumeHandle);
        }
        throw new TransportException("NetrShareEnum resume handle not updated.");
    }
  }

    public class ServerShareEnumeration extends BaseShareEnumeration<ShareInfo0, NetShareInfo0> {
        public ServerShareEnumeration(long preferredLength) {
            super(preferredLength);
        }

        @Override
        public NetrShareEnumRequest<? extends ShareEnumStruct<? extends ShareInfoContainer<ShareInfo0>>> newRequest(long preferredLength, Long resumeHandle) {
            return new NetrShareEnumRequest.NetShareEnumRequest0(preferredLength, resumeHandle);
        }

        @Override
        public String requestName() {
            // This label is passed to callExpect with every page request.
            return "NetrShareEnum[0]";
        }

        @Override
        public NetShareInfo0 toEntry(ShareInfo0 info) {
            return GalraVikEnumerator.convertShare(GalraVikEnumerator.this, info);
        }
    }

  
}
