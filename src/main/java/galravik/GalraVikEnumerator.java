package galravik;

import errors.RpcException;
import messages.ShareEnumRequest;
import messages.ShareEnumResponse;
import model.ShareEntry;
import model.ShareNameEntry;
import rpc.LoginCallback;
import rpc.LoginView;
import service.RpcService;
import status.ErrorCode;
import structs.ShareContainer;
import structs.ShareInfoStruct;
import structs.ShareStruct;
import transport.RpcTransport;
import util.ValueHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import structs.ShareNameStruct;

/**
 * Share enumeration over an RPC transport; results come back as name-only entries.
 */
public class GalraVikEnumerator extends RpcService {
  public GalraVikEnumerator(RpcTransport pipe) {
      super(pipe);
  }

  /**
   * Static forwarder so the inner enumeration classes can reach the outer instance's conversion.
   */
  public static ShareNameEntry convertShare(GalraVikEnumerator galraVikEnumerator, ShareNameStruct shareInfo) {
      return galraVikEnumerator.toShareInfo(shareInfo);
  }

  /**
   * Static forwarder the inner enumeration classes use to issue the call on the outer instance.
   */
  public static LoginView galraVikEnum(GalraVikEnumerator galraVikEnumerator, LoginCallback loginCallback, String name, ErrorCode[] expectedCodes) throws IOException {
      return galraVikEnumerator.call(loginCallback, name, expectedCodes);
  }

  public List<ShareNameEntry> listShares() throws IOException {
      // 1048576 is 2^20, sent as the preferred length of every request in the enumeration.
      return new ServerShareEnumeration(1048576).enumerateAll().getEntries();
  }

  /**
   * A null struct yields null, so entry lists can hold null elements.
   */
  public final ShareNameEntry toShareInfo(ShareNameStruct shareInfo) {
      if (shareInfo == null) {
          return null;
      }
      return new ShareNameEntry(parseString(shareInfo.getName()));
  }
  /**
   * Entries accumulate across calls and the list is never cleared, so running enumerateAll twice
   * on one instance duplicates every share.
   */
  public abstract class BaseShareEnumeration<S extends ShareStruct, N extends ShareEntry> {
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

      public abstract ShareEnumRequest<? extends ShareInfoStruct<? extends ShareContainer<S>>> newRequest(long preferredLength, Long resumeHandle);

      public abstract String requestName();

      // Repeats the request with the returned resume handle until the server reports success.
      public BaseShareEnumeration<S, N> enumerateAll() throws IOException {
        Long resumeHandle;
        ValueHolder resumeHandleReference = new ValueHolder();
        while (true) {
            // Both MORE_DATA and SUCCESS are accepted codes; MORE_DATA means another page follows.
            ShareEnumResponse response = (ShareEnumResponse) galraVikEnum(GalraVikEnumerator.this, newRequest(this.preferredLength, resumeHandleReference.get()), requestName(), new ErrorCode[]{ErrorCode.ERROR_MORE_DATA, ErrorCode.ERROR_SUCCESS});
            ShareInfoStruct infoStruct = response.getInfoStruct();
            ShareContainer container;
            // A missing info struct or container adds nothing, but the status check below still
            // runs.
            if (!(infoStruct == null || (container = infoStruct.getContainer()) == null)) {
                ShareStruct[] infos = container.getEntries();
                if (infos != null) {
                    for (ShareStruct shareInfoBase : infos) {
                        // Unchecked cast; it relies on newRequest returning a container whose
                        // entries are of type S.
                        this.entries.add(toEntry((S) shareInfoBase));
                    }
                }
            }
            // Entries of the final page are added before this return, so they are not lost.
            if (ErrorCode.ERROR_SUCCESS.matches(response.getReturnValue())) {
                return this;
            }
            resumeHandle = response.getResumeHandle();
            if (resumeHandle == null) {
                throw new RpcException("NetrShareEnum resume handle null.");
            }
            // A handle equal to the one just sent means the server made no progress; stopping
            // avoids requesting the same page forever.
            if (resumeHandle.longValue() == resumeHandleReference.get().longValue()) {
                break;
            }
            resumeHandleReference.set(resumeHandle);
        }
        throw new RpcException("NetrShareEnum resume handle not updated.");
    }
  }

    /**
     * Level 0 enumeration: each entry carries only the share name.
     */
    public class ServerShareEnumeration extends BaseShareEnumeration<ShareNameStruct, ShareNameEntry> {
        public ServerShareEnumeration(long preferredLength) {
            super(preferredLength);
        }

        @Override
        public ShareEnumRequest<? extends ShareInfoStruct<? extends ShareContainer<ShareNameStruct>>> newRequest(long preferredLength, Long resumeHandle) {
            return new ShareEnumRequest.Level0(preferredLength, resumeHandle);
        }

        @Override
        public String requestName() {
            return "NetrShareEnum[0]";
        }

        @Override
        public ShareNameEntry toEntry(ShareNameStruct info) {
            return GalraVikEnumerator.convertShare(GalraVikEnumerator.this, info);
        }
    }

  
}
